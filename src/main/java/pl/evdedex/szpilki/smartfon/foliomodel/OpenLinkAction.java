package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

/**
 * Opens a link: navto://articleId inside the folio, anything else outside the app.
 */
public class OpenLinkAction {
    public final Uri uri;
    public final boolean requestNavigationConfirmation;

    public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation) {
        this.uri = uri;
        this.requestNavigationConfirmation = requestNavigationConfirmation;
    }
}
