package pl.evdedex.szpilki.smartfon.foliomodel;

/**
 * An image over the page; a PDF image may have a raster thumbnail shown while it renders.
 */
public class ImageOverlay extends Overlay {
    public Asset portraitAsset;
    public Asset landscapeAsset;
    public Asset portraitPdfThumbnail;
    public Asset landscapePdfThumbnail;

    public ImageOverlay(String id) {
        super(id);
    }
}
