package pl.evdedex.szpilki.smartfon.library.preview;

/**
 * Supplies the preview images of a folio.
 */
public class FolioPreviewProvider {
}
