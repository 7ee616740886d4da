/*
 * Builds one state of a multi-state overlay as a frame holding one child view per overlay of the
 * state. The overlay factory makes each child, and the child is placed with layout params for the
 * given orientation. Lifecycle calls from the owning view go to each content in the order the
 * contents were added. onInView first records a "state <id>" event on the shared tracker. An
 * overlay for which the factory returns null gets no view and no lifecycle calls.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayTracker;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.foliomodel.MultiStateOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * One state of a multi-state overlay: its overlays, each at its bounds within the container, all
 * following the state's lifecycle. Its showing is tracked on the container's tracker.
 */
public class StateView extends FrameLayout implements IContent {
    private final MultiStateOverlay.State _state;
    private final OverlayTracker _overlayTracker;
    /**
     * Holds only the contents whose view was added, in state.overlays order; every lifecycle
     * method iterates this list.
     */
    private final List<IContent> _contents = new ArrayList<IContent>();

    public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore, Orientation orientation,
            OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, OverlayTracker overlayTracker) {
        super(context);
        _state = state;
        _overlayTracker = overlayTracker;
        for (Overlay overlay : state.overlays) {
            IContent content = overlayFactory.contentForOverlay(context, article, overlay, dataStore, orientation);
            // A null from the factory means the overlay has no view. Skipping it here also keeps
            // it out of _contents, so later lifecycle loops never meet a null.
            if (content != null) {
                _contents.add(content);
                addView(content.getView(), folioViewUtils.layoutParamsFor(overlay, orientation));
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInView() {
        // The event is recorded on every onInView call, so a state shown twice is tracked twice.
        _overlayTracker.trackEvent("state " + _state.id);
        for (IContent content : _contents) content.onInView();
    }

    @Override
    public void onNear(int downloadPriority) {
        for (IContent content : _contents) content.onNear(downloadPriority);
    }

    @Override
    public void onFar(int downloadPriority) {
        for (IContent content : _contents) content.onFar(downloadPriority);
    }

    @Override
    public void onExitFar() {
        for (IContent content : _contents) content.onExitFar();
    }

    @Override
    public void onFocus() {
        for (IContent content : _contents) content.onFocus();
    }

    @Override
    public void onUnfocus() {
        for (IContent content : _contents) content.onUnfocus();
    }
}
