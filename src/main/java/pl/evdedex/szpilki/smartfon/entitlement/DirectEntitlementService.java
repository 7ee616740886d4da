/*
 * Signs a user in against a configured direct entitlement endpoint and returns the parsed reply.
 * getToken builds the XML credentials body through DirectEntitlementParser and adds app id,
 * marketing version and device id as query parameters. It POSTs to the endpoint read from
 * SettingsService under Endpoints/DirectEntitlement and hands a successful body back to the
 * parser. Missing credentials, a missing endpoint, no connection or an unsuccessful status each
 * still yield a response, while connection and parser failures propagate as exceptions.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

import com.google.common.base.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.utils.DeviceUtils;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;

@Singleton
public class DirectEntitlementService {

	protected static final String UUID_PARAM = "uuid";
	protected static final String APP_ID_PARAM = "appId";
	protected static final String APP_VERSION_PARAM = "appVersion";

	private SettingsService _settingsService;
	private DeviceUtils _deviceUtils;
	private HttpUtils _httpUtils;
	private DirectEntitlementParser _xmlParser;

	@Inject
	public DirectEntitlementService(SignalFactory signalFactory,
									HttpUtils httpUtils,
									SettingsService settingsService,
									DeviceUtils deviceUtils,
									DirectEntitlementParser xmlParser) {
		_httpUtils = httpUtils;
		_settingsService = settingsService;
		_deviceUtils = deviceUtils;
		_xmlParser = xmlParser;
	}

	/**
	 * Returns a non-null response on every normal path; httpResponseCode stays -1 unless a status
	 * was received or parsed.
	 */
	public DirectEntitlementResponse getToken(String username, String password) throws Exception {
		DirectEntitlementResponse response = new DirectEntitlementResponse();
		// Both credentials must be non-empty; otherwise nothing is sent and the default response
		// is returned.
		if (!Strings.isNullOrEmpty(username) && !Strings.isNullOrEmpty(password)) {
			List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
			String directEntitlementPayload = _xmlParser.createCredentialsPayload(username, password);

			queryParams.add(new BasicNameValuePair(APP_ID_PARAM, _deviceUtils.getApplicationId()));
			queryParams.add(new BasicNameValuePair(APP_VERSION_PARAM, _deviceUtils.getMarketingVersion()));
			queryParams.add(new BasicNameValuePair(UUID_PARAM, _deviceUtils.getDeviceId()));

			HttpURLConnection connection = null;
			try {
				String host = _settingsService.getString("Endpoints/DirectEntitlement");

// Without a configured endpoint no entitlement request is made.
				if (!Strings.isNullOrEmpty(host)) {
					List<Header> headers = new ArrayList<Header>();
					headers.add(new BasicHeader("Accept", "application/xml"));

					// The host setting is joined with /SignInWithCredentials, so a host h yields
					// h/SignInWithCredentials, sent as a POST with the XML body and query
					// parameters.
					connection = _httpUtils.createConnection(host + "/SignInWithCredentials", queryParams,
							directEntitlementPayload, headers, "application/xml", "POST", 0L);

					if (connection != null) {
						connection.connect();

						int httpResponseCode = connection.getResponseCode();
						// Only a successful status has its body parsed, and then httpResponseCode
						// and errorCode come from the XML rather than the HTTP status.
						if (HttpUtils.isHttpSuccessful(httpResponseCode)) {
							response = _xmlParser.parseSignInResponse(connection.getInputStream());
						} else {
							// For other statuses only the code is kept, so a 401 gives
							// httpResponseCode 401 with a null token and error code.
							response.httpResponseCode = httpResponseCode;
							DpsLog.e(DpsLogCategory.ENTITLEMENT, "Unsuccessful response code [%d] received from direct entitlement server.",
									httpResponseCode);
						}
					} else {
						DpsLog.e(DpsLogCategory.ENTITLEMENT, "no connection available for host: %s", host);
					}
				} else {
					DpsLog.e(DpsLogCategory.ENTITLEMENT, "direct entitlement endpoint setting is null or empty, so no " +
							"direct entitlement was attempted.");
				}
			} finally {
				// disconnect runs even when connect, reading or parsing throws, releasing the
				// connection before the exception leaves the method.
				if (connection != null) {
					connection.disconnect();
				}
			}

			// Guards against a null parser result so callers never receive null.
			if (null == response) {
				response = new DirectEntitlementResponse();
			}
		} else {
			DpsLog.e(DpsLogCategory.ENTITLEMENT, "username or password was null or empty");
		}

		return response;
	}
}
