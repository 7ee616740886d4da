package pl.evdedex.szpilki.smartfon;

/**
 * Base of the app's checked exceptions: an error code and, where a subclass gives one, a message
 * for the user.
 */
public class ViewerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int _errorCode;

    public ViewerException(int errorCode, String errorMessage) {
        super(errorMessage);
        _errorCode = errorCode;
    }

    public ViewerException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        _errorCode = errorCode;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    /**
     * Null here; subclasses that have a text for the user override it.
     */
    public String getUserFacingErrorMessage() {
        return null;
    }
}
