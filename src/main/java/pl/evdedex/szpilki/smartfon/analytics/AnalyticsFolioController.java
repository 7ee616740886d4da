package pl.evdedex.szpilki.smartfon.analytics;

/**
 * Tracks folio events for analytics.
 */
public class AnalyticsFolioController {
}
