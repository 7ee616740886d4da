/*
 * Checked exception that only wraps a cause, with no message of its own.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

public class EntitlementParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public EntitlementParserException(Throwable cause) {
        super(cause);
    }
}
