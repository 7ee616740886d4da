package pl.evdedex.szpilki.smartfon.webview;

/**
 * Gesture listener of the app's web views (named in ApplicationModule's injects).
 */
public class DpsWebViewGestureListener {
}
