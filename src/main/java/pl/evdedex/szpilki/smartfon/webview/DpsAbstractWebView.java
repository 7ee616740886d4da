package pl.evdedex.szpilki.smartfon.webview;

/**
 * Base of the app's web views (named in ApplicationModule's injects).
 */
public class DpsAbstractWebView {
}
