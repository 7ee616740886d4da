package pl.evdedex.szpilki.smartfon.utils.factories;

/**
 * Creates the views of the folio view.
 */
public class ViewFactory {
}
