package pl.evdedex.szpilki.smartfon.content.overlays;

/**
 * Controls shown over a playing video overlay (named in ApplicationModule's injects).
 */
public class CustomVideoControls {
}
