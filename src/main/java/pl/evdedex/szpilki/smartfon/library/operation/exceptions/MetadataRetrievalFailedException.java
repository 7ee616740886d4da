/*
 * Failure to fetch metadata, classified by one of four codes that callers can read back. The
 * user-facing message ignores the code and is always the generic download error.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;

public class MetadataRetrievalFailedException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public static final int NETWORK_ERROR = 12;
    public static final int INTERNAL_SERVER_ERROR = 22;
    public static final int PARSE_ERROR = 32;
    public static final int UNKNOWN_ERROR = 42;

    public MetadataRetrievalFailedException(int errorCode) {
        // The message is left empty, so only the code tells instances apart.
        super(errorCode, "");
    }

    public MetadataRetrievalFailedException() {
        this(UNKNOWN_ERROR);
    }

    @Override
    public String getUserFacingErrorMessage() {
        return MainApplication.getResourceString(R.string.download_error_unknown);
    }
}
