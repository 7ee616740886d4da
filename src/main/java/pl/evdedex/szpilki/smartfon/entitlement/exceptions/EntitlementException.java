package pl.evdedex.szpilki.smartfon.entitlement.exceptions;

import java.io.IOException;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;

/**
 * A failed call to the entitlement server. The code is the server's error code, the HTTP status
 * when the server failed, or -1 when no answer was had. Its text for the user is about signing in,
 * the only entitlement call whose failure the screen shows.
 */
public class EntitlementException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public EntitlementException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public EntitlementException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }

    @Override
    public String getUserFacingErrorMessage() {
        return MainApplication.getResourceString(getCause() instanceof IOException ? R.string.download_error_no_network : R.string.sign_in_error);
    }
}
