package pl.evdedex.szpilki.smartfon.folioview.model;

import pl.evdedex.szpilki.smartfon.foliomodel.VideoOverlay;

/**
 * What the reader keeps of a video overlay while its view comes and goes: the overlay.
 */
public class VideoOverlayViewModel {
    private final VideoOverlay _overlay;

    public VideoOverlayViewModel(VideoOverlay overlay) {
        _overlay = overlay;
    }

    public VideoOverlay getData() {
        return _overlay;
    }
}
