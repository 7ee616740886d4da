package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

/**
 * A web view on a page; a relative url is a file of the article.
 */
public class WebviewOverlay extends Overlay {
    public Uri url;

    public WebviewOverlay(String id) {
        super(id);
    }
}
