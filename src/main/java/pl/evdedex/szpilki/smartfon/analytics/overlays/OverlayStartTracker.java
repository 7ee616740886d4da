package pl.evdedex.szpilki.smartfon.analytics.overlays;

/**
 * Tracker of overlay starts (named in ApplicationModule's injects).
 */
public class OverlayStartTracker {
}
