package pl.evdedex.szpilki.smartfon.analytics;

/**
 * Tracks the app's start and close for analytics.
 */
public class AnalyticsAppStartCloseMonitor {
}
