/*
 * Shows one asset of an image overlay: the asset, its renderer and its content type go to
 * AssetView, which this class extends, and it adds only the article and overlay that IOverlayView
 * asks for.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;

import pl.evdedex.szpilki.smartfon.content.AssetView;
import pl.evdedex.szpilki.smartfon.content.LoadPriority;
import pl.evdedex.szpilki.smartfon.content.Renderer;
import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;

/**
 * One asset of an image overlay (a layer of its crossfade).
 */
public class ImageOverlayView extends AssetView implements IOverlayView {
    private final Article _article;
    private final ImageOverlay _overlay;

    /**
     * The renderer comes from the caller, so which file is drawn and at what size is settled where
     * the view is made.
     */
    public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation,
            Renderer renderer, LoadPriority.ContentType contentType) {
        super(context, renderer, asset, contentType);
        _article = article;
        _overlay = overlay;
    }

    @Override
    public Article getArticle() {
        return _article;
    }

    @Override
    public Overlay getData() {
        return _overlay;
    }
}
