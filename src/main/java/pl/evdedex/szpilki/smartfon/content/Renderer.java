package pl.evdedex.szpilki.smartfon.content;

import android.graphics.Bitmap;

/**
 * Produces the bitmap of one asset.
 */
public interface Renderer {
    /**
     * The asset's bitmap, or null when it cannot be made.
     */
    Bitmap render();
}
