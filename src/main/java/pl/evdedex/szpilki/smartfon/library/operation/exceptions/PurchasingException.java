/*
 * Purchasing failure that can carry a string resource id for an alert; 0 means no alert, which is
 * what the message-only constructor sets.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import pl.evdedex.szpilki.smartfon.ViewerException;

public class PurchasingException extends ViewerException {

    private static final long serialVersionUID = 1L;

    private final int _alertMessageId;

    public PurchasingException(String errorMessage) {
        this(errorMessage, 0);
    }

    public PurchasingException(int alertMessageId) {
        this(null, alertMessageId);
    }

    public PurchasingException(String errorMessage, int alertMessageId) {
        // A null message, as passed by the id-only constructor, becomes a fixed default text; the
        // error code is always -1.
        super(-1, errorMessage == null ? "Unknown purchasing exception" : errorMessage);
        _alertMessageId = alertMessageId;
    }

    public int getAlertMessageId() {
        return _alertMessageId;
    }
}
