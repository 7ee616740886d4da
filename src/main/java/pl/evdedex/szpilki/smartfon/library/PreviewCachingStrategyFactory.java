package pl.evdedex.szpilki.smartfon.library;

/**
 * Chooses how folio preview images are cached.
 */
public class PreviewCachingStrategyFactory {
}
