/*
 * Failure from the distribution service that records the request URL and response code next to its
 * error code, and picks a user-facing text from that code.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import java.net.URL;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;

public class DistributionException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public static final int BAD_RESPONSE = 35;
    public static final int UNEXPECTED_CONTENT_TYPE = 45;
    public static final int UNKNOWN_ERROR = 55;
    public static final int INVALID_TICKET = 65;

    private final URL _url;
    private final int _responseCode;

    public DistributionException(int errorCode, String errorMessage, Throwable cause, URL url, int responseCode) {
        // The parts are joined without a separator, and a null URL prints as Unknown: message
        // "Timeout", no URL and code 0 give "TimeoutURL: Unknown, ResponseCode: 0".
        super(errorCode, errorMessage + "URL: " + (url != null ? url.toString() : "Unknown") + ", ResponseCode: " + responseCode, cause);
        _url = url;
        _responseCode = responseCode;
    }

    public URL getUrl() {
        return _url;
    }

    public int getResponseCode() {
        return _responseCode;
    }

    @Override
    public String getUserFacingErrorMessage() {
        // Only INVALID_TICKET has its own text; every other code, BAD_RESPONSE included, falls
        // back to the issue-list error.
        switch (getErrorCode()) {
            case INVALID_TICKET:
                return MainApplication.getResourceString(R.string.update_error_invalid_ticket);
            default:
                return MainApplication.getResourceString(R.string.update_error_issue_list);
        }
    }
}
