package pl.evdedex.szpilki.smartfon.folioview.model;

import pl.evdedex.szpilki.smartfon.foliomodel.VideoOverlay;
import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * What the reader keeps of a video overlay while its view comes and goes: the overlay, its article
 * and where playback stopped.
 */
public class VideoOverlayViewModel {
    private final VideoOverlay _overlay;
    private final Article _article;
    private int _position = 0;

    public VideoOverlayViewModel(VideoOverlay overlay, Article article) {
        _overlay = overlay;
        _article = article;
    }

    public VideoOverlay getData() {
        return _overlay;
    }

    public Article getArticle() {
        return _article;
    }

    /**
     * Playback position in milliseconds.
     */
    public int getPosition() {
        return _position;
    }

    public void setPosition(int position) {
        _position = position;
    }
}
