/*
 * String constants for entitlement type values; the private constructor blocks instantiation, so
 * the class only groups these names.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

public class EntitlementType {

    public static final String PROMOTION = "promotion";
    public static final String FREE = "free";
    public static final String RECEIPT = "receipt";
    public static final String SUBSCRIPTION = "subscription";
    public static final String INTEGRATOR = "integrator";
    public static final String OTHER = "other";

    private EntitlementType() {
    }
}
