/*
 * Checked exception whose three constructors set the message, the cause or both, then pass the
 * same values to DpsLog.e under the DISTRIBUTION category, so each instance is reported as soon as
 * it is created, even if never thrown.
 */
package pl.evdedex.szpilki.smartfon.distribution;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;

public class DistributionParserException extends Exception {

    private static final long serialVersionUID = 3086534210562855238L;

    public DistributionParserException(String message) {
        super(message);
        DpsLog.e(DpsLogCategory.DISTRIBUTION, message);
    }

    public DistributionParserException(Throwable cause) {
        super(cause);
        DpsLog.e(DpsLogCategory.DISTRIBUTION, cause);
    }

    public DistributionParserException(String message, Throwable cause) {
        super(message, cause);
        DpsLog.e(DpsLogCategory.DISTRIBUTION, message, cause);
    }
}
