package pl.evdedex.szpilki.smartfon.analytics;

/**
 * Kinds of purchase a tracked purchase event reports.
 */
public enum PurchaseType {
    SINGLE
}
