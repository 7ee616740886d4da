package pl.evdedex.szpilki.smartfon.library;

/**
 * One folio cover in the library grid.
 */
public class CoverView {
}
