package pl.evdedex.szpilki.smartfon.library.preview;

/**
 * Builds what a FolioPreviewProvider depends on.
 */
public class FolioPreviewProviderDependencyFactory {
}
