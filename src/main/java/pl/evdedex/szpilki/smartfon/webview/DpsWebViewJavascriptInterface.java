package pl.evdedex.szpilki.smartfon.webview;

/**
 * JavaScript interface of the app's web views (named in ApplicationModule's injects).
 */
public class DpsWebViewJavascriptInterface {
}
