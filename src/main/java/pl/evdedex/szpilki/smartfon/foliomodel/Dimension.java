package pl.evdedex.szpilki.smartfon.foliomodel;

/**
 * Width and height of an asset or a content area, in pixels.
 */
public class Dimension {
    public final int width;
    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
