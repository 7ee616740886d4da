package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

/**
 * A video; with autoStart it plays autoStartDelay ms after it comes into view.
 */
public class VideoOverlay extends Overlay {
    public Uri url;
    public boolean autoStart;
    public int autoStartDelay;

    public VideoOverlay(String id) {
        super(id);
    }
}
