/*
 * Sign-in result; httpResponseCode -1 means no status was ever recorded.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

public class DirectEntitlementResponse {
    public int httpResponseCode;
    public String token;
    public String errorCode;

    public DirectEntitlementResponse() {
        httpResponseCode = -1;
        token = null;
        errorCode = null;
    }
}
