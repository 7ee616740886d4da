/*
 * Reports an operation used in the wrong state, with code 900 for a double completion and 901 for
 * an invalid operation state.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import pl.evdedex.szpilki.smartfon.ViewerException;

public class OperationException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public static final int DOUBLE_COMPLETION = 900;
    public static final int INVALID_OPERATION_STATE = 901;

    public OperationException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
