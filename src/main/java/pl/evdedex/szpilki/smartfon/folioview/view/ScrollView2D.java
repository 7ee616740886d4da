package pl.evdedex.szpilki.smartfon.folioview.view;

/**
 * View that scrolls its content in both directions.
 */
public class ScrollView2D {
}
