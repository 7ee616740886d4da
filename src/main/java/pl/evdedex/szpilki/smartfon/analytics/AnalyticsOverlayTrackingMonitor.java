package pl.evdedex.szpilki.smartfon.analytics;

/**
 * Tracks overlay events for analytics.
 */
public class AnalyticsOverlayTrackingMonitor {
}
