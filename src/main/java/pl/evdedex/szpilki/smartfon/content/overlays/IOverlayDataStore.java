package pl.evdedex.szpilki.smartfon.content.overlays;

import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;

/**
 * Where overlay views keep state that outlives the view (the selected state of a multi-state
 * overlay), by overlay.
 */
public interface IOverlayDataStore {

    /**
     * The value kept for the overlay, or null.
     */
    Object getOverlayData(Overlay overlay);

    void setOverlayData(Overlay overlay, Object data);
}
