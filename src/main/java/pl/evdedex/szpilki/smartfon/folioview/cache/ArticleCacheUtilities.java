package pl.evdedex.szpilki.smartfon.folioview.cache;

/**
 * Helpers for cached article content.
 */
public class ArticleCacheUtilities {
}
