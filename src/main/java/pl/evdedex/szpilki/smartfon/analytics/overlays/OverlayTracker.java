package pl.evdedex.szpilki.smartfon.analytics.overlays;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * Tracks what the reader does with one overlay. There is no analytics backend: an event is logged.
 * Own tracking off leaves the events to whoever wraps the overlay (a hyperlink's link is tracked
 * as a link, not as a button tap).
 */
public class OverlayTracker {
    private final Article _article;
    private final Overlay _overlay;
    private boolean _ownTrackingEnabled = true;

    public OverlayTracker(Article article, Overlay overlay) {
        _article = article;
        _overlay = overlay;
    }

    public void setOwnTrackingEnabled(boolean enabled) {
        _ownTrackingEnabled = enabled;
    }

    public void trackEvent(String event) {
        if (_ownTrackingEnabled) {
            DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Overlay event %s: overlay %s, article %s", event, _overlay.id, _article.getId());
        }
    }
}
