package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * A folio's downloaded archive in local storage.
 */
public class FolioArchive {
}
