package pl.evdedex.szpilki.smartfon.foliomodel;

/**
 * The orientations a folio or an article can be shown in.
 */
public enum SupportedOrientations {
    NONE,
    PORTRAIT_ONLY,
    LANDSCAPE_ONLY,
    BOTH
}
