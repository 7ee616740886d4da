package pl.evdedex.szpilki.smartfon.library;

/**
 * Grid of folio covers on the library screen.
 */
public class CoverGridView {
}
