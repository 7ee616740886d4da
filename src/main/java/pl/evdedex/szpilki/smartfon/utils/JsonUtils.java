package pl.evdedex.szpilki.smartfon.utils;

/**
 * JSON helpers (named in ApplicationModule's injects).
 */
public class JsonUtils {
}
