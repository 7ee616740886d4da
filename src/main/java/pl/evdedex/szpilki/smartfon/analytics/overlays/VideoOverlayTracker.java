package pl.evdedex.szpilki.smartfon.analytics.overlays;

/**
 * Tracker of video overlay playback (named in ApplicationModule's injects).
 */
public class VideoOverlayTracker {
}
