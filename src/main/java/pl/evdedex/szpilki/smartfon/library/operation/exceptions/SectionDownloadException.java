/*
 * Gathers the failures of a section download into one exception. The constructor reduces the list
 * of causes to a single code with getDominantCauseError. That method classifies each cause through
 * getErrorCodeFromThrowable and weighs the results. A lone cause also becomes the standard cause,
 * while several are printed after the main stack trace. getUserFacingErrorMessage then turns the
 * code into localized text.
 */
package pl.evdedex.szpilki.smartfon.library.operation.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;

public class SectionDownloadException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public static final int NETWORK_EXCEPTION = 11;
    public static final int MD5_MISMATCH = 21;
    public static final int STORAGE_ERROR = 31;
    public static final int NO_FREE_DISK_SPACE = 41;
    public static final int FULFILLMENT_ERROR = 51;
    public static final int ENTITLEMENT_ERROR = 61;
    public static final int UNKNOWN_ERROR = 71;

    /**
     * Null when the exception is built from a message only; otherwise it is the list passed in,
     * which getThrowables returns as is.
     */
    private final List<Throwable> _throwables;

    public SectionDownloadException(String errorMessage, List<Throwable> throwables) {
        // With exactly one cause it is chained as the cause; with zero or several, no cause is
        // chained.
        super(getDominantCauseError(throwables), errorMessage, throwables.size() == 1 ? throwables.iterator().next() : null);
        this._throwables = throwables;
    }

    public SectionDownloadException(String errorMessage) {
        super(UNKNOWN_ERROR, errorMessage, null);
        this._throwables = null;
    }

    public Collection<Throwable> getThrowables() {
        return _throwables;
    }

    @Override
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);

        // Skipped for a single cause, because the superclass trace already prints it as the cause.
        if (_throwables != null && _throwables.size() > 1) {
            for (Throwable e : _throwables) {
                s.append("\tSuppressed: ");
                e.printStackTrace(s);
            }
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);

        if (_throwables != null && _throwables.size() > 1) {
            for (Throwable e : _throwables) {
                s.append("\tSuppressed: ");
                e.printStackTrace(s);
            }
        }
    }

    @Override
    public String getUserFacingErrorMessage() {
        // UNKNOWN_ERROR and any code outside this set get the generic download error text.
        switch (getErrorCode()) {
            case NETWORK_EXCEPTION:
                return MainApplication.getResourceString(R.string.download_error_no_network);
            case MD5_MISMATCH:
                return MainApplication.getResourceString(R.string.download_error_md5_mismatch);
            case STORAGE_ERROR:
                return MainApplication.getResourceString(R.string.download_error_storage_error);
            case NO_FREE_DISK_SPACE:
                return MainApplication.getResourceString(R.string.download_error_no_free_space);
            case FULFILLMENT_ERROR:
                return MainApplication.getResourceString(R.string.download_error_no_fulfillments);
            case ENTITLEMENT_ERROR:
                return MainApplication.getResourceString(R.string.download_error_no_entitlement);
            default:
                return MainApplication.getResourceString(R.string.download_error_unknown);
        }
    }

    /**
     * Any DistributionException counts as a fulfillment error whatever its own code.
     * PartDownloadException codes are translated, with INVALID_OPERATION_STATE left as unknown,
     * and every other throwable is unknown. NO_FREE_DISK_SPACE and ENTITLEMENT_ERROR are never
     * produced here.
     */
    private static int getErrorCodeFromThrowable(Throwable cause) {
        int errorCode = SectionDownloadException.UNKNOWN_ERROR;
        if (cause instanceof DistributionException) {
            errorCode = SectionDownloadException.FULFILLMENT_ERROR;
        } else {
            if (cause instanceof PartDownloadException) {
                PartDownloadException partDownlaodException = (PartDownloadException) cause;
                switch (partDownlaodException.getErrorCode()) {
                    case PartDownloadException.NETWORK_EXCEPTION:
                        errorCode = SectionDownloadException.NETWORK_EXCEPTION;
                        break;
                    case PartDownloadException.INTERNAL_FILESYSTEM_EXCEPTION:
                    case PartDownloadException.EXTRACTION_EXCEPTION:
                    case PartDownloadException.SD_FILESYSTEM_ERROR:
                        errorCode = SectionDownloadException.STORAGE_ERROR;
                        break;
                    case PartDownloadException.INVALID_MD5:
                        errorCode = SectionDownloadException.MD5_MISMATCH;
                        break;
                    default:
                        break;
                }
            }
        }

        return errorCode;
    }

    /**
     * A null or empty list gives UNKNOWN_ERROR, and a single cause gives its own mapped code. With
     * several causes, any storage error wins at once. Otherwise the codes are counted, and a code
     * held by more than half the causes wins. Failing that, network wins when both network and
     * fulfillment reach a third; if not, the result is unknown.
     */
    public static int getDominantCauseError(List<Throwable> throwables) {
        int dominantError = UNKNOWN_ERROR;

        if (throwables == null) {
            return dominantError;
        }

        int throwablesAmount = throwables.size();
        if (throwablesAmount == 0) {
            return dominantError;
        } else if (throwablesAmount == 1) {
            return getErrorCodeFromThrowable(throwables.get(0));
        }

        Collection<Integer> errorCodes = new ArrayList<Integer>();
        for (Throwable t : throwables) {
            int currentErrorCode = getErrorCodeFromThrowable(t);
            // Returns at the first storage error, so later causes are never classified.
            if (currentErrorCode == STORAGE_ERROR) {
                return STORAGE_ERROR;
            }
            errorCodes.add(getErrorCodeFromThrowable(t));
        }

        // MD5_MISMATCH has no counter of its own and is tallied as unknown, like any other
        // unlisted code.
        int networkExceptionAmaount = 0, fullfillmentAmount = 0, unknownexcAmount = 0;
        for (Integer errCode : errorCodes) {
            switch (errCode) {
                case FULFILLMENT_ERROR:
                    fullfillmentAmount++;
                    break;
                case NETWORK_EXCEPTION:
                    networkExceptionAmaount++;
                    break;
                case UNKNOWN_ERROR:
                    unknownexcAmount++;
                    break;
                default:
                    unknownexcAmount++;
            }
        }
        // For 5 causes halfAmount is 2 and thirdAmount is 2, so a majority needs 3 and the split
        // check needs at least 2 of each.
        final int halfAmount = (int) Math.floor(throwablesAmount / 2.0);
        final int thirdAmount = (int) Math.ceil(throwablesAmount / 3.0);

        // The three counts add up to the number of causes, so at most one of these majority checks
        // can pass and their order does not change the result.
        if (networkExceptionAmaount > halfAmount) {
            dominantError = NETWORK_EXCEPTION;
        } else if (unknownexcAmount > halfAmount) {
            dominantError = UNKNOWN_ERROR;
        } else if (fullfillmentAmount > halfAmount) {
            dominantError = FULFILLMENT_ERROR;
        } else if (networkExceptionAmaount >= thirdAmount && fullfillmentAmount >= thirdAmount) {
            dominantError = NETWORK_EXCEPTION;
        } else {
            dominantError = UNKNOWN_ERROR;
        }

        return dominantError;
    }
}
