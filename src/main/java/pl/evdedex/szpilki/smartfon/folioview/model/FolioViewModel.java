package pl.evdedex.szpilki.smartfon.folioview.model;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;
import pl.evdedex.szpilki.smartfon.foliomodel.VideoOverlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;

/**
 * The reader's state: the folio being read and the view models kept for its overlays while it is
 * open.
 */
@Singleton
public class FolioViewModel {

    private Folio _currentFolio;
    private final Map<Overlay, Object> _overlayViewModels = new HashMap<Overlay, Object>();

    @Inject
    public FolioViewModel() {
    }

    public synchronized Folio getCurrentFolio() {
        return _currentFolio;
    }

    /**
     * Another folio (or none) drops the overlay view models kept for the previous one.
     */
    public synchronized void setCurrentFolio(Folio folio) {
        _currentFolio = folio;
        _overlayViewModels.clear();
    }

    /**
     * The folio's orientations; NONE when no folio is set.
     */
    public synchronized SupportedOrientations getOrientationToRequest() {
        return _currentFolio == null ? SupportedOrientations.NONE : _currentFolio.getSupportedOrientations();
    }

    /**
     * The view model kept for the overlay, made on first request: a VideoOverlayViewModel for a
     * VideoOverlay; null for overlays that have none.
     */
    public synchronized Object getOverlay(Overlay overlay, Article article) {
        Object viewModel = _overlayViewModels.get(overlay);
        if (viewModel == null && overlay instanceof VideoOverlay) {
            viewModel = new VideoOverlayViewModel((VideoOverlay) overlay);
            _overlayViewModels.put(overlay, viewModel);
        }
        return viewModel;
    }
}
