/*
 * Failure while downloading a single part, carrying one of the codes below and an optional cause.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import pl.evdedex.szpilki.smartfon.ViewerException;

public class PartDownloadException extends ViewerException {

    private static final long serialVersionUID = 1L;

    /**
     * SectionDownloadException maps NETWORK_EXCEPTION to network and the two filesystem codes and
     * EXTRACTION_EXCEPTION to storage. It maps INVALID_MD5 to MD5 mismatch, and
     * INVALID_OPERATION_STATE has no mapping, so it becomes unknown.
     */
    public static final int NETWORK_EXCEPTION = 10;
    public static final int INTERNAL_FILESYSTEM_EXCEPTION = 20;
    public static final int EXTRACTION_EXCEPTION = 30;
    public static final int SD_FILESYSTEM_ERROR = 40;
    public static final int INVALID_OPERATION_STATE = 50;
    public static final int INVALID_MD5 = 60;

    public PartDownloadException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public PartDownloadException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }
}
