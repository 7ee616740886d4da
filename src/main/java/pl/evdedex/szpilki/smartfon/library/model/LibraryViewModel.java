package pl.evdedex.szpilki.smartfon.library.model;

/**
 * The library screen's view of the library model.
 */
public class LibraryViewModel {
}
