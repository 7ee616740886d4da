package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

/**
 * A tappable area that opens a link, optionally drawn with up/down state images.
 */
public class HyperlinkOverlay extends Overlay {
    public Uri uri;
    public boolean requestNavigationConfirmation;
    public Uri upStateAssetUri;
    public Uri downStateAssetUri;

    public HyperlinkOverlay(String id) {
        super(id);
    }
}
