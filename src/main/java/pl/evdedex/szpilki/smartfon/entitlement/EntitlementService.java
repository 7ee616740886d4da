/*
 * Calls the entitlement server and turns its XML replies into entitlement lists. Every public
 * method goes through call(). call() appends the app id, marketing version, device id and, when a
 * token exists, the auth token, then sends the request to the DirectEntitlement endpoint plus the
 * path. A non-success HTTP status becomes an EntitlementException with that status, and I/O or
 * parse failures are logged and rethrown with code -1. The receipt methods discard the parsed
 * list.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.entitlement.exceptions.EntitlementException;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.utils.DeviceUtils;
import pl.evdedex.szpilki.smartfon.utils.HttpUtils;

/**
 * The publisher's entitlement server: the reader's session (signed in through
 * DirectEntitlementService), the list of what the reader or device is entitled to, and the
 * registration of store receipts. A server error code is thrown as an EntitlementException with
 * that code.
 */
@Singleton
public class EntitlementService extends AuthenticationProvider {

    private final HttpUtils _httpUtils;
    private final SettingsService _settingsService;
    private final DeviceUtils _deviceUtils;
    private final EntitlementXmlParser _xmlParser;

    @Inject
    public EntitlementService(DirectEntitlementService directEntitlementService, HttpUtils httpUtils,
                              SettingsService settingsService, DeviceUtils deviceUtils,
                              EntitlementXmlParser xmlParser, SignalFactory signalFactory) {
        super(directEntitlementService, signalFactory.<Boolean>createSignal());
        _httpUtils = httpUtils;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _xmlParser = xmlParser;
    }

    /**
     * What the signed-in reader, or else this device, is entitled to.
     */
    public List<Entitlement> getEntitlements() throws EntitlementException {
        // A fresh mutable list is needed because call() appends the common parameters to it.
        return call("/Entitlements", "GET", new ArrayList<NameValuePair>());
    }

    public void registerReceipt(String folioId, Receipt receipt) throws EntitlementException {
        // Adds folioId after the receipt fields; registerSubscriptionReceipt sends the same fields
        // without it, to the same path.
        List<NameValuePair> params = receiptParams(receipt);
        params.add(new BasicNameValuePair("folioId", folioId));
        call("/RegisterReceipt", "POST", params);
    }

    public void registerSubscriptionReceipt(Receipt receipt) throws EntitlementException {
        call("/RegisterReceipt", "POST", receiptParams(receipt));
    }

    private List<NameValuePair> receiptParams(Receipt receipt) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productId", receipt.productId));
        params.add(new BasicNameValuePair("orderId", receipt.orderId));
        // purchaseTime is sent as the decimal string of its value.
        params.add(new BasicNameValuePair("purchaseTime", String.valueOf(receipt.purchaseTime)));
        params.add(new BasicNameValuePair("purchaseToken", receipt.purchaseToken));
        return params;
    }

    /**
     * Mutates params by appending the device and session fields, so callers must pass a modifiable
     * list.
     */
    private List<Entitlement> call(String path, String method, List<NameValuePair> params) throws EntitlementException {
        params.add(new BasicNameValuePair(DirectEntitlementService.APP_ID_PARAM, _deviceUtils.getApplicationId()));
        params.add(new BasicNameValuePair(DirectEntitlementService.APP_VERSION_PARAM, _deviceUtils.getMarketingVersion()));
        params.add(new BasicNameValuePair(DirectEntitlementService.UUID_PARAM, _deviceUtils.getDeviceId()));
        // Without a token, the request carries only the app and device identifiers.
        String token = getAuthToken();
        if (token != null) {
            params.add(new BasicNameValuePair("authToken", token));
        }
        HttpURLConnection connection = null;
        try {
            connection = _httpUtils.createConnection(_settingsService.getString("Endpoints/DirectEntitlement") + path,
                    params, null, null, null, method, 0L);
            // Reading the status code sends the request; an IOException from it goes to the catch
            // below.
            int httpResponseCode = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(httpResponseCode)) {
                // The HTTP status itself becomes the exception code, e.g. 503 gives code 503.
                throw new EntitlementException(httpResponseCode, "Entitlement server answered HTTP " + httpResponseCode);
            }
            // The parser closes the stream, and error codes inside the body come out of it as
            // EntitlementException.
            return _xmlParser.parseEntitlements(connection.getInputStream());
        } catch (IOException | EntitlementParserException e) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Entitlement request %s failed", path);
            // Code -1 marks that no usable answer was had. The cause is kept so
            // EntitlementException can show the no-network text when it is an IOException.
            throw new EntitlementException(-1, "Entitlement request failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
