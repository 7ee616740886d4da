package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * Update of one installed section of a folio.
 */
public class SectionUpdate {
}
