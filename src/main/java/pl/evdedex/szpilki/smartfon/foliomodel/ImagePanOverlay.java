package pl.evdedex.szpilki.smartfon.foliomodel;

/**
 * An image larger than its bounds that the reader pans.
 */
public class ImagePanOverlay extends Overlay {
    public Asset image;

    public ImagePanOverlay(String id) {
        super(id);
    }
}
