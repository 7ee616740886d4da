package pl.evdedex.szpilki.smartfon.model;

/**
 * A part of a folio that is downloaded and installed on its own.
 */
public abstract class FolioPart<T extends FolioPart<T>> extends ContentImpl<T> {
}
