package pl.evdedex.szpilki.smartfon.utils;

/**
 * Helper for the app's notifications (named in ApplicationModule's injects).
 */
public class NotificationHelper {
}
