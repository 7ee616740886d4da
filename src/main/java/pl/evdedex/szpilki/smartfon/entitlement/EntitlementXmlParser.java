/*
 * Pull-parses an entitlement reply in one pass. It collects an Entitlement for each entitlement
 * element and checks the result element's error code as the element is reached. A non-empty error
 * code aborts with an EntitlementException of that number, discarding entitlements already read.
 * Other elements go to the base parser's skipTag. I/O, XML and number-format failures are wrapped
 * in EntitlementParserException, and the stream is closed however parsing ends.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evdedex.szpilki.smartfon.entitlement.exceptions.EntitlementException;
import pl.evdedex.szpilki.smartfon.utils.BaseXmlParser;

/**
 * Reads the entitlement server's replies: {@code <result httpResponseCode=".." errorCode="..">}
 * holding {@code <entitlement productId=".." type=".." subscriberId=".." subscriberType=".."/>}
 * elements.
 */
@Singleton
public class EntitlementXmlParser extends BaseXmlParser {

    @Inject
    public EntitlementXmlParser() {
    }

    /**
     * The entitlements in the reply; an error code in it is thrown as an EntitlementException
     * with that code. The stream is closed.
     */
    public List<Entitlement> parseEntitlements(InputStream responseBody) throws EntitlementParserException, EntitlementException {
        List<Entitlement> entitlements = new ArrayList<Entitlement>();
        try {
            XmlPullParser parser = createParser(responseBody);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags are acted on; text and end tags are passed over.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals(DirectEntitlementParser.RESULT_TAG)) {
                    String errorCode = parser.getAttributeValue(null, DirectEntitlementParser.ERROR_CODE_ATTR);
                    // A missing or empty errorCode means success. errorCode="17" throws with code
                    // 17, while a non-numeric value fails parseInt and becomes an
                    // EntitlementParserException.
                    if (!Strings.isNullOrEmpty(errorCode)) {
                        throw new EntitlementException(Integer.parseInt(errorCode), "Entitlement server reported error " + errorCode);
                    }
                } else if (parser.getName().equals("entitlement")) {
                    // A missing attribute is passed to the Entitlement as null.
                    entitlements.add(new Entitlement(parser.getAttributeValue(null, "productId"),
                            parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "subscriberId"),
                            parser.getAttributeValue(null, "subscriberType")));
                } else {
                    skipTag(parser);
                }
            }
        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            throw new EntitlementParserException(e);
        } finally {
            try {
                // Closing here spares callers the job. A failure to close is ignored because the
                // outcome is already decided.
                responseBody.close();
            } catch (IOException e) {
                // ignore
            }
        }
        // Returns an empty list when the reply holds no entitlement elements.
        return entitlements;
    }
}
