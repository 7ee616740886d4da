package pl.evdedex.szpilki.smartfon.model;

/**
 * The orientation a device is held in.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
