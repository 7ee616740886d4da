package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

/**
 * The first page of a PDF file.
 */
public class PdfAsset extends Asset {
    public PdfAsset(Uri source, Dimension size) {
        super(source, size);
    }
}
