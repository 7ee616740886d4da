/*
 * Shows the overlay's url in a WebView with JavaScript on, loading it at most once per load cycle.
 * Near or in view loads the page; onExitFar swaps in about:blank and clears the flag, so the next
 * near loads it again. Far, focus and unfocus leave the page as it is.
 */
package pl.evdedex.szpilki.smartfon.content.overlays.web;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.overlays.IOverlayDataStore;
import pl.evdedex.szpilki.smartfon.content.overlays.IOverlayView;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.WebviewOverlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;

/**
 * A web view on the overlay's url (a relative url is a file of the article), loaded from near on
 * and let go when gone.
 */
public class WebOverlayView extends WebView implements IContent, IOverlayView {
    private final Article _article;
    private final WebviewOverlay _overlay;
    /**
     * True from the first load until onExitFar. Repeated in-view and near calls therefore do not
     * reload the page and lose its state.
     */
    private boolean _loaded = false;

    public WebOverlayView(Context context, Article article, WebviewOverlay overlay, IOverlayDataStore dataStore,
            ActivityLifecycleService activityLifecycleService) {
        super(context);
        _article = article;
        _overlay = overlay;
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        setWebViewClient(new WebViewClient());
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
        load();
    }

    @Override
    public void onNear(int downloadPriority) {
        load();
    }

    @Override
    public void onFar(int downloadPriority) {
    }

    @Override
    public void onExitFar() {
        if (_loaded) {
            // Loading about:blank drops the page's content while keeping the WebView for reuse.
            loadUrl("about:blank");
            _loaded = false;
        }
    }

    @Override
    public void onFocus() {
    }

    @Override
    public void onUnfocus() {
    }

    private void load() {
        if (!_loaded) {
            Uri url = _overlay.url;
            // The relative url resolves against the article root, e.g. "html/index.html" becomes a
            // file: url under that root. A url with a scheme is loaded as given.
            loadUrl(url.getScheme() == null ? Uri.fromFile(new File(_article.getRoot(), url.getPath())).toString() : url.toString());
            _loaded = true;
        }
    }
}
