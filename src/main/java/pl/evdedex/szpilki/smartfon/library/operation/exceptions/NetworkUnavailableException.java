/*
 * Signals that no network is available. It carries code -1 and an empty message, and its
 * user-facing text is the no-network download error.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;

public class NetworkUnavailableException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException() {
        super(-1, "");
    }

    @Override
    public String getUserFacingErrorMessage() {
        return MainApplication.getResourceString(R.string.download_error_no_network);
    }
}
