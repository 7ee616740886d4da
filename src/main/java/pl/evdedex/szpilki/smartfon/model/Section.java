package pl.evdedex.szpilki.smartfon.model;

/**
 * A section of a folio, a group of its articles.
 */
public class Section {
}
