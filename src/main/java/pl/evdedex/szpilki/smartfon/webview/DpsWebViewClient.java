package pl.evdedex.szpilki.smartfon.webview;

/**
 * The app's WebViewClient (named in ApplicationModule's injects).
 */
public class DpsWebViewClient {
}
