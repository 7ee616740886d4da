package pl.evdedex.szpilki.smartfon.debug.log;

/**
 * Log categories; the name is used as the log tag.
 */
public enum DpsLogCategory {
    ACTIVITY,
    AUTHENTICATION,
    DATABASE,
    DISTRIBUTION,
    DOWNLOAD,
    ENTITLEMENT,
    FOLIO_CONTROLLER,
    FOLIO_PROCESSING,
    FOLIO_VIEW,
    FOLIO_VIEWMODEL,
    JS_BRIDGE,
    PURCHASING
}
