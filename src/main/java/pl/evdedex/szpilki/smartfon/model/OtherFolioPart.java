package pl.evdedex.szpilki.smartfon.model;

/**
 * A folio part that is not an article.
 */
public class OtherFolioPart {
}
