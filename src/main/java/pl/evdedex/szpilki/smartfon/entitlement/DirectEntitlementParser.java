/*
 * Builds the XML credentials body for a sign-in request and reads the XML sign-in reply into a
 * DirectEntitlementResponse. The two public methods share no state. Reply parsing uses
 * createParser, readXmlTextNoFail and skipTag inherited from BaseXmlParser. Any I/O, XML or number
 * format failure is wrapped in DirectEntitlementParserException.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.szpilki.smartfon.utils.BaseXmlParser;

@Singleton
public class DirectEntitlementParser extends BaseXmlParser {

	public static final String RESULT_TAG = "result";

	public static final String AUTH_TOKEN_TAG = "authToken";
	public static final String HTTP_RESPONSE_CODE_ATTR = "httpResponseCode";
	public static final String ERROR_CODE_ATTR = "errorCode";

	@Inject
	DirectEntitlementParser() {
	}

	public String createCredentialsPayload(String username, String password) throws DirectEntitlementParserException {
		// The content escaper rewrites XML-special characters in element text, so a password such
		// as a<b becomes a&lt;b and cannot break the surrounding markup.
		Escaper escaper = XmlEscapers.xmlContentEscaper();

		// Null credentials are replaced by empty strings before escaping, so both elements are
		// always written, empty when no value was given.
		if (username == null) {
			username = "";
		}
		if (password == null) {
			password = "";
		}

		// A null Locale applies no localization; only %s conversions are used here, so the output
		// does not depend on it.
		return String.format((Locale) null,
				"<credentials>" +
						"<emailAddress>%s</emailAddress>" +
						"<password>%s</password>" +
						"</credentials>",
				escaper.escape(username), escaper.escape(password));
	}

	public DirectEntitlementResponse parseSignInResponse(InputStream responseBody)
			throws DirectEntitlementParserException {
		DirectEntitlementResponse response = new DirectEntitlementResponse();

		// A null body returns the default response: code -1, null token and null error code.
		if (responseBody != null) {
			try {
				XmlPullParser parser = createParser(responseBody);

				// Reads events until next() returns an END_TAG; only START_TAG events are
				// inspected.
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() == XmlPullParser.START_TAG) {
						String tagName = parser.getName();

						if (tagName.equals(RESULT_TAG)) {
							// A missing or non-numeric httpResponseCode attribute makes
							// Integer.parseInt throw NumberFormatException, which the catch below
							// wraps.
							response.httpResponseCode = Integer.parseInt(parser.getAttributeValue(null, HTTP_RESPONSE_CODE_ATTR));
							response.errorCode = parser.getAttributeValue(null, ERROR_CODE_ATTR);
						} else if (tagName.equals(AUTH_TOKEN_TAG)) {
							response.token = readXmlTextNoFail(parser);
						} else {
							// Any other element is handed to the inherited skipTag.
							skipTag(parser);
						}
					}
				}
			} catch (IOException | XmlPullParserException | NumberFormatException e) {
				throw new DirectEntitlementParserException(e);
			} finally {
				// The stream is closed whether parsing succeeds or throws; a failure to close is
				// swallowed so it cannot replace the parse result or exception.
				if (responseBody != null) {
					try {
						responseBody.close();
					} catch (Exception e) {
// ignore
					}
				}
			}
		}

		return response;
	}
}
