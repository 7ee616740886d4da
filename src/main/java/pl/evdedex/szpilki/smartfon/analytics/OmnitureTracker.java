package pl.evdedex.szpilki.smartfon.analytics;

/**
 * Sends tracked events to the analytics backend.
 */
public class OmnitureTracker {
}
