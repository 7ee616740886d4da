package pl.evdedex.szpilki.smartfon.foliomodel;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Images shown one after another, fps a second.
 */
public class ImageSequenceOverlay extends Overlay {
    public final List<Uri> imageUris = new ArrayList<Uri>();
    public int fps;

    public ImageSequenceOverlay(String id) {
        super(id);
    }
}
