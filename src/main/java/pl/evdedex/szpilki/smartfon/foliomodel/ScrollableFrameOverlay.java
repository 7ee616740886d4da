package pl.evdedex.szpilki.smartfon.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that scrolls a content area of contentSize holding its own overlays.
 */
public class ScrollableFrameOverlay extends Overlay {
    public final List<Overlay> overlays = new ArrayList<Overlay>();
    public Dimension contentSize;

    public ScrollableFrameOverlay(String id) {
        super(id);
    }
}
