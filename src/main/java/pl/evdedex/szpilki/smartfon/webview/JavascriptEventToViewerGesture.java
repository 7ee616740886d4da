package pl.evdedex.szpilki.smartfon.webview;

/**
 * Maps JavaScript events to reader gestures (named in ApplicationModule's injects).
 */
public class JavascriptEventToViewerGesture {
}
