package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

/**
 * An image file (PNG, JPEG).
 */
public class RasterAsset extends Asset {
    public RasterAsset(Uri source, Dimension size) {
        super(source, size);
    }
}
