package pl.evdedex.szpilki.smartfon.content.overlays;

/**
 * The video surface of a video overlay (named in ApplicationModule's injects).
 */
public class CustomVideoView {
}
