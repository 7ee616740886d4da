/*
 * Shows a scrollable frame overlay: its child overlays are made through the OverlayFactory, placed
 * at their own bounds in a content FrameLayout sized to contentSize, and that content sits in a
 * scroll view filling the frame. The scroll direction is picked once, when the view is made.
 * Lifecycle and focus calls are passed to each child in the order they were added; the frame keeps
 * no lifecycle state of its own.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ScrollableFrameOverlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;

/**
 * A frame that scrolls its content area (contentSize, holding the frame's own overlays at their
 * bounds): sideways when the content is wider than the frame, else up and down.
 */
public class ScrollableFrameOverlayView extends FrameLayout implements IContent, IOverlayView {
    @Inject
    OverlayFactory _overlayFactory;
    @Inject
    FolioViewUtils _folioViewUtils;

    private final Article _article;
    private final ScrollableFrameOverlay _overlay;
    private final List<IContent> _contents = new ArrayList<IContent>();

    public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay, Orientation orientation) {
        super(context);
        // Injection runs first, since the constructor uses both injected helpers at once.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _overlay = overlay;

        FrameLayout content = new FrameLayout(context);
        for (Overlay child : overlay.overlays) {
            // Children get a null data store; an overlay the factory returns no content for is
            // left out, so it has no view and gets no lifecycle calls.
            IContent childContent = _overlayFactory.contentForOverlay(context, article, child, null, orientation);
            if (childContent != null) {
                _contents.add(childContent);
                content.addView(childContent.getView(), _folioViewUtils.layoutParamsFor(child, orientation));
            }
        }
        // at least its manifest's size: a scroll view ignores the size asked for along its scroll axis
        content.setMinimumWidth(overlay.contentSize.width);
        content.setMinimumHeight(overlay.contentSize.height);
        // Only the width decides: with a frame 400 wide, content 1200 by 300 scrolls sideways and
        // content 400 by 1500 scrolls up and down. Content both wider and taller scrolls only
        // sideways.
        boolean horizontal = overlay.contentSize.width > _folioViewUtils.layoutParamsFor(overlay, orientation).width;
        ViewGroup scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        scroller.addView(content, new LayoutParams(overlay.contentSize.width, overlay.contentSize.height));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Article getArticle() {
        return _article;
    }

    @Override
    public Overlay getData() {
        return _overlay;
    }

    @Override
    public void onInView() {
        // Every child gets the frame's call, one scrolled out of sight included, since the frame
        // passes on its own state and not each child's place.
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
