package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * Base of the downloads of a folio's sections.
 */
public class BaseSectionDownload {
}
