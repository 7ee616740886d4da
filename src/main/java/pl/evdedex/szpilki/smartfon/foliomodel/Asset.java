package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

/**
 * A file of an article (an image or a PDF page); the source is relative to the article's root.
 */
public class Asset {
    public final Uri source;
    public final Dimension size;

    public Asset(Uri source, Dimension size) {
        this.source = source;
        this.size = size;
    }
}
