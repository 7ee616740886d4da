package pl.evdedex.szpilki.smartfon.utils;

/**
 * Source of the app's shared preferences (named in ApplicationModule's injects).
 */
public class SharedPreferencesFactory {
}
