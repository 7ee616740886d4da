package pl.evdedex.szpilki.smartfon.utils.factories;

/**
 * Creates the scrollers the folio views use.
 */
public class ScrollerFactory {
}
