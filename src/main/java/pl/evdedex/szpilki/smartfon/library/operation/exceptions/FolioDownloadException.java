/*
 * Download failure for a folio, carrying one of the 7xx codes below and mapping it to a localized
 * user-facing message.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;

public class FolioDownloadException extends ViewerException {

    private static final long serialVersionUID = 1L;

    /**
     * Codes run from 701 to 709 with no 705; getUserFacingErrorMessage has a case for every code
     * here except DOWNLOAD_COMPLETE_NOT_ACCEPTED.
     */
    public static final int APP_VERSION_NOT_SUPPORTED = 701;
    public static final int DOWNLOAD_COMPLETE_NOT_ACCEPTED = 702;
    public static final int DOWNLOAD_VERIFICATION_FAILED = 703;
    public static final int ENTITLEMENT_VERFICATION_FAILED = 704;
    public static final int NOT_ENOUGH_SPACE_TO_DOWNLOAD = 706;
    public static final int EXTERNAL_STORAGE_MISSING = 707;
    public static final int EXTERNAL_STORAGE_ERROR = 708;
    public static final int FOLIO_FORMAT_VERSION_NOT_SUPPORTED = 709;

    public FolioDownloadException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public FolioDownloadException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }

    /**
     * Looks up a string resource for the error code. For DOWNLOAD_COMPLETE_NOT_ACCEPTED, or any
     * code not listed in the switch, message stays null and null is returned to the caller.
     */
    @Override
    public String getUserFacingErrorMessage() {
        String message = null;
        switch (getErrorCode()) {
            case APP_VERSION_NOT_SUPPORTED:
                message = MainApplication.getResourceString(R.string.download_error_app_version);
                break;
            // A failed download verification is shown with the no-fulfillments text rather than a
            // verification-specific one.
            case DOWNLOAD_VERIFICATION_FAILED:
                message = MainApplication.getResourceString(R.string.download_error_no_fulfillments);
                break;
            case ENTITLEMENT_VERFICATION_FAILED:
                message = MainApplication.getResourceString(R.string.download_error_no_entitlement);
                break;
            case NOT_ENOUGH_SPACE_TO_DOWNLOAD:
                message = MainApplication.getResourceString(R.string.download_error_no_free_space);
                break;
            case EXTERNAL_STORAGE_MISSING:
                message = MainApplication.getResourceString(R.string.download_error_missing_sd_storage);
                break;
            case EXTERNAL_STORAGE_ERROR:
                message = MainApplication.getResourceString(R.string.download_error_storage_error);
                break;
            case FOLIO_FORMAT_VERSION_NOT_SUPPORTED:
                message = MainApplication.getResourceString(R.string.download_error_folio_format_version);
                break;
        }

        return message;
    }
}
