package pl.evdedex.szpilki.smartfon.analytics;

/**
 * Events the tracker records.
 */
public enum TrackEventType {
    FOLIO_PURCHASE_START,
    FOLIO_PURCHASE_COMPLETE
}
