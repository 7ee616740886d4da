/*
 * Each lifecycle callback first tells the delegate the new state, then calls updateLoad.
 * updateLoad compares the delegate's wish with _loaded and renders or clears only on a change
 * between the two. A render that yields no bitmap leaves _loaded false, so the next callback tries
 * again. CrossfadeView reads isLoaded to pick which layer to show.
 */
package pl.evdedex.szpilki.smartfon.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import pl.evdedex.szpilki.smartfon.content.delegates.ContentLifecycleDelegate;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.foliomodel.Asset;

/**
 * Shows one asset as an image. The bitmap is rendered when the lifecycle wants it (by the content
 * type, see LoadPriority) and dropped when it no longer does.
 */
public class AssetView extends ImageView implements IContent {
    private final Renderer _renderer;
    private final Asset _asset;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    /**
     * This is true only while a rendered bitmap is set on the view.
     */
    private boolean _loaded = false;

    public AssetView(Context context, Renderer renderer, Asset asset, LoadPriority.ContentType contentType) {
        super(context);
        _renderer = renderer;
        _asset = asset;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, contentType);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Whether the asset's bitmap is shown.
     */
    public boolean isLoaded() {
        return _loaded;
    }

    @Override
    public void onInView() {
        _lifecycleDelegate.onInView();
        updateLoad();
    }

    @Override
    public void onNear(int downloadPriority) {
        _lifecycleDelegate.onNear(downloadPriority);
        updateLoad();
    }

    @Override
    public void onFar(int downloadPriority) {
        _lifecycleDelegate.onFar(downloadPriority);
        updateLoad();
    }

    @Override
    public void onExitFar() {
        _lifecycleDelegate.onExitFar();
        updateLoad();
    }

    @Override
    public void onFocus() {
        _lifecycleDelegate.onFocus();
        updateLoad();
    }

    @Override
    public void onUnfocus() {
        _lifecycleDelegate.onUnfocus();
        updateLoad();
    }

    /**
     * When the wish and the current state agree, nothing is done, so repeated callbacks neither
     * render twice nor clear twice.
     */
    private void updateLoad() {
        boolean wanted = _lifecycleDelegate.isLoadWanted();
        if (wanted && !_loaded) {
            // A null renderer is treated like a failed render and is logged on each attempt.
            Bitmap bitmap = _renderer != null ? _renderer.render() : null;
            if (bitmap != null) {
                setImageBitmap(bitmap);
                _loaded = true;
            } else {
                DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Could not render asset %s", _asset);
            }
        } else if (!wanted && _loaded) {
            // Clearing the drawable drops the view's hold on the bitmap.
            setImageDrawable(null);
            _loaded = false;
        }
    }
}
