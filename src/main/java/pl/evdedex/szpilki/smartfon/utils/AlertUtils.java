package pl.evdedex.szpilki.smartfon.utils;

/**
 * Helper for the app's alert dialogs (named in ApplicationModule's injects).
 */
public class AlertUtils {
}
