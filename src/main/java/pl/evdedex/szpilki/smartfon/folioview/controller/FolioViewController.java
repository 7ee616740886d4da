/*
 * Builds and updates the reader's screen for one folio. getView creates a DrawerLayout with an
 * article slot as child 0 and the table of contents as the left drawer, then registers for the
 * folio's scroll-position changes. Each scroll change, and each change signal of the shown
 * article, runs showFocusedArticle through runOnUiThread. showFocusedArticle asks
 * NavigationController for the focus index; when the article changed or its manifest has just
 * loaded, it releases the old contents, builds a frame of page and overlay views, scales that
 * frame to the screen and puts it in child 0. _contents holds the IContent objects of the frame
 * shown: they are brought into view once attached and released by setArticle, and onDestroy
 * removes both handlers and clears the view.
 */
package pl.evdedex.szpilki.smartfon.folioview.controller;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import android.support.v4.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.content.ContentFactory;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.delegates.ContentLifecycleDelegate;
import pl.evdedex.szpilki.smartfon.content.delegates.IContentLifecycle;
import pl.evdedex.szpilki.smartfon.content.overlays.IOverlayDataStore;
import pl.evdedex.szpilki.smartfon.content.overlays.OverlayFactory;
import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.Dimension;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.folioview.toc.TocListView;
import pl.evdedex.szpilki.smartfon.folioview.view.FolioDrawerLayout;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.model.PropertyChange;
import pl.evdedex.szpilki.smartfon.model.ScrollPosition;
import pl.evdedex.szpilki.smartfon.signal.ChangeSignalMessage;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * The reader's view: a drawer layout whose content is the focused article and whose left drawer is
 * the table of contents. It follows the folio's scroll position, and shows an article's page once
 * its manifest has been read.
 */
public class FolioViewController {

    @Inject
    ContentFactory _contentFactory;
    @Inject
    NavigationController _navigationController;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    OverlayFactory _overlayFactory;
    @Inject
    FolioViewUtils _folioViewUtils;

    private final Folio _folio;
    private final FolioActivity _activity;
    /**
     * Created lazily by getView and set back to null by onDestroy; showFocusedArticle does nothing
     * while it is null.
     */
    private FolioDrawerLayout _view;
    /**
     * The article whose view is shown and whose change signal this controller listens to; null
     * when there is none.
     */
    private Article _article;
    /**
     * Holds the page content first, then each overlay's content in the order getOverlays returns
     * them; all of them belong to the frame in child 0.
     */
    private final List<IContent> _contents = new ArrayList<IContent>();

    /**
     * What overlay views keep while the reader is open (the selected state of a multi-state overlay).
     */
    private final IOverlayDataStore _overlayDataStore = new IOverlayDataStore() {
        // Keyed by the Overlay object and never cleared here, so the state kept for an overlay
        // survives leaving its article and coming back, for as long as this controller lives.
        private final Map<Overlay, Object> _data = new HashMap<Overlay, Object>();

        @Override
        public Object getOverlayData(Overlay overlay) {
            return _data.get(overlay);
        }

        @Override
        public void setOverlayData(Overlay overlay, Object data) {
            _data.put(overlay, data);
        }
    };

    private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _scrollPositionHandler = new Signal.Handler<ChangeSignalMessage<ScrollPosition>>() {
        @Override
        public void onDispatch(ChangeSignalMessage<ScrollPosition> message) {
            // Going through runOnUiThread keeps the view changes on the UI thread, whatever thread
            // dispatched the signal.
            _threadUtils.runOnUiThread(_showFocusedArticle);
        }
    };

    /**
     * The article may be parsed on another thread; the page is built on the UI thread.
     */
    private final Signal.Handler<List<PropertyChange<Article>>> _articleChangeHandler = new Signal.Handler<List<PropertyChange<Article>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Article>> changes) {
            _threadUtils.runOnUiThread(_showFocusedArticle);
        }
    };

    private final Runnable _showFocusedArticle = new Runnable() {
        @Override
        public void run() {
            showFocusedArticle();
        }
    };

    public FolioViewController(Folio folio, FolioActivity activity) {
        _folio = folio;
        _activity = activity;
    }

    public View getView() {
        if (_view == null) {
            _view = new FolioDrawerLayout(_activity);
            // The content slot must be child 0: DrawerLayout treats its first child as the main
            // content, and showFocusedArticle replaces the child at index 0.
            _view.addView(new FrameLayout(_activity), new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final TocListView toc = new TocListView(_activity, _folio.getArticles());
            toc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked list position is used directly as the article index.
                    _navigationController.goToArticle(position);
                    _view.closeDrawer(Gravity.LEFT);
                }
            });
            // Converts 280 dp to pixels, e.g. 560 px at density 2.0.
            final int tocWidth = Math.round(280 * _activity.getResources().getDisplayMetrics().density);
            _view.addView(toc, new DrawerLayout.LayoutParams(tocWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

            // Registered once, when the view is first built; onDestroy removes it.
            _folio.getScrollPositionChangedSignal().add(_scrollPositionHandler);
            // Fills the placeholder at once instead of waiting for the first scroll change.
            showFocusedArticle();
        }
        return _view;
    }

    /**
     * Builds the view of the article: its page inside a FrameLayout, and its overlays over it, each
     * at its bounds for the current orientation.
     */
    protected FrameLayout createArticleView(Article article) {
        final FrameLayout frame = new FrameLayout(_activity);
        final IContent page = _contentFactory.contentForPage(_activity, article);
        if (page != null) {
            // The page is added first so that the overlays, added after it, draw over it.
            addContent(frame, page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Read once, so every overlay in the frame uses the same orientation for its content and
        // for its layout.
        final Orientation orientation = _folioViewUtils.getCurrentOrientation();
        for (Overlay overlay : article.getOverlays()) {
            // A null content is skipped and gets no entry in _contents.
            final IContent content = _overlayFactory.contentForOverlay(_activity, article, overlay, _overlayDataStore, orientation);
            if (content != null) {
                addContent(frame, content, _folioViewUtils.layoutParamsFor(overlay, orientation));
            }
        }
        return frame;
    }

    /**
     * Adds content to the article's view; it is brought into view and focus with the article and
     * let go of when the article leaves.
     */
    protected void addContent(FrameLayout frame, IContent content, FrameLayout.LayoutParams params) {
        frame.addView(content.getView(), params);
        // Recording the content here is what lets setArticle release it and showFocusedArticle
        // bring it into view.
        _contents.add(content);
    }

    public void onDestroy() {
        _folio.getScrollPositionChangedSignal().remove(_scrollPositionHandler);
        // Releases the contents and removes the article change handler.
        setArticle(null);
        if (_view != null) {
            _view.removeAllViews();
            _view = null;
        }
    }

    /**
     * Shows the focused article when it changed, or when its page was not there yet.
     */
    private void showFocusedArticle() {
        if (_view == null) {
            return;
        }
        final int index = _navigationController.getFocusIndex();
        // An index out of range, such as -1 or the article count, shows an empty frame instead of
        // failing.
        final Article article = index >= 0 && index < _folio.getArticles().size() ? _folio.getArticles().get(index) : null;
        // Skips the rebuild when the article is the same and either there is none, its view
        // already has contents, or its manifest is still unread. Example: article 3 is shown
        // before its manifest loads, so _contents stays empty; once the manifest loads, the change
        // handler runs this again, the test fails and the page is built. Later scroll signals for
        // article 3 return here.
        if (article == _article && (article == null || !_contents.isEmpty() || !article.isArticleManifestLoaded())) {
            return;
        }
        // Done for the same article too, so its old contents are released before new ones are
        // created.
        setArticle(article);
        // With no article the empty frame fills the screen; otherwise the frame is sized by the
        // page asset, which can be null before the manifest is read.
        final View articleView = article == null ? fitToScreen(new FrameLayout(_activity), null) : fitToScreen(createArticleView(article), article.getPageAsset());
        // Only the old article view is dropped; the drawer stays.
        _view.removeViewAt(0);
        _view.addView(articleView, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Contents are brought into view only after their frame is attached to the drawer layout.
        for (IContent content : _contents) {
            ContentLifecycleDelegate.catchUp(content, IContentLifecycle.LifecycleState.IN_VIEW, true);
        }
    }

    /**
     * The article's view at the size of its page, in the page pixels that overlay bounds are given
     * in, centred on the screen and scaled to fit it.
     */
    private View fitToScreen(final View articleView, Asset page) {
        final FrameLayout screen = new FrameLayout(_activity);
        // Without a page asset there is no page size, so the view fills the screen unscaled.
        if (page == null) {
            screen.addView(articleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return screen;
        }
        final Dimension size = page.size;
        // The frame gets the page's own pixel size, so overlay margins and sizes given in page
        // pixels line up with the page.
        screen.addView(articleView, new FrameLayout.LayoutParams(size.width, size.height, Gravity.CENTER));
        screen.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: a 1536x2048 page on a 1080x1920 screen gives min(0.703, 0.9375) =
                // 0.703, so the whole page fits with empty bands above and below; the view's
                // default pivot is its centre, so scaling keeps it centred.
                final float scale = Math.min((right - left) / (float) size.width, (bottom - top) / (float) size.height);
                articleView.setScaleX(scale);
                articleView.setScaleY(scale);
            }
        });
        return screen;
    }

    private void setArticle(Article article) {
        // Every content of the shown view is released, even when the article stays the same.
        for (IContent content : _contents) {
            ContentLifecycleDelegate.release(content);
        }
        _contents.clear();
        // The handlers move only when the article changes, so rebuilding the same article never
        // adds its handler twice.
        if (_article != article) {
            if (_article != null) {
                _article.getChangedSignal().remove(_articleChangeHandler);
            }
            if (article != null) {
                article.getChangedSignal().add(_articleChangeHandler);
            }
            _article = article;
        }
    }
}
