package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * Operation that updates an installed folio to a newer version.
 */
public class FolioUpdate {
}
