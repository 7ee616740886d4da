package pl.evdedex.szpilki.smartfon.web;

/**
 * WebView helpers (named in ApplicationModule's injects).
 */
public class WebViewUtils {
}
