package pl.evdedex.szpilki.smartfon.folioview.model;

/**
 * View model of one piece of article content.
 */
public class ContentViewModel {
}
