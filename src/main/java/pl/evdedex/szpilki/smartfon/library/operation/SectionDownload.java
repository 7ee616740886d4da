package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * Download of one section of a folio.
 */
public class SectionDownload {
}
