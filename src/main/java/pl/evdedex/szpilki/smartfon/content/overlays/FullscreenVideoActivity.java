package pl.evdedex.szpilki.smartfon.content.overlays;

/**
 * Plays a video overlay full screen (named in ApplicationModule's injects).
 */
public class FullscreenVideoActivity {
}
