/*
 * Each lifecycle callback is passed to every layer, and then showBestLayer picks the last loaded
 * layer in the order low, full, viewport. Only that layer is visible, and it fades in over 200 ms
 * when it changes. For example, with the thumbnail and the full page loaded, the full page shows;
 * once the viewport loads, the viewport shows and the other two are hidden.
 */
package pl.evdedex.szpilki.smartfon.content;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks layers of the same content at rising quality (thumbnail, full page, viewport) and shows
 * only the best one that is loaded, fading it in.
 */
public class CrossfadeView extends FrameLayout implements IContent {
    private static final int FADE_DURATION = 200;

    private final List<AssetView> _layers = new ArrayList<AssetView>();
    private AssetView _shownLayer = null;

    /**
     * Null layers are left out. The content type is the priority of the whole; each layer loads
     * by its own.
     */
    public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView lowRezView, AssetView fullRezView, AssetView viewportView) {
        super(context);
        // The array order is the quality order that showBestLayer relies on; a later layer beats
        // an earlier one.
        for (AssetView layer : new AssetView[] { lowRezView, fullRezView, viewportView }) {
            if (layer != null) {
                _layers.add(layer);
                layer.setVisibility(View.INVISIBLE);
                addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInView() {
        for (AssetView layer : _layers) layer.onInView();
        showBestLayer();
    }

    @Override
    public void onNear(int downloadPriority) {
        for (AssetView layer : _layers) layer.onNear(downloadPriority);
        showBestLayer();
    }

    @Override
    public void onFar(int downloadPriority) {
        for (AssetView layer : _layers) layer.onFar(downloadPriority);
        showBestLayer();
    }

    @Override
    public void onExitFar() {
        for (AssetView layer : _layers) layer.onExitFar();
        showBestLayer();
    }

    @Override
    public void onFocus() {
        for (AssetView layer : _layers) layer.onFocus();
        showBestLayer();
    }

    @Override
    public void onUnfocus() {
        for (AssetView layer : _layers) layer.onUnfocus();
        showBestLayer();
    }

    private void showBestLayer() {
        AssetView best = null;
        for (AssetView layer : _layers) {
            // The last loaded layer in list order wins, so it is the highest quality that is
            // ready.
            if (layer.isLoaded()) best = layer;
        }
        // Returning here when the choice is unchanged keeps repeated callbacks from restarting the
        // fade.
        if (best == _shownLayer) return;

        for (AssetView layer : _layers) {
            layer.setVisibility(layer == best ? View.VISIBLE : View.INVISIBLE);
        }
        if (best != null) {
            // Alpha is reset to 0 first, so the fade starts from transparent even for a layer that
            // was shown before. With no loaded layer, all layers stay invisible and _shownLayer
            // becomes null.
            best.setAlpha(0f);
            best.animate().alpha(1f).setDuration(FADE_DURATION);
        }
        _shownLayer = best;
    }
}
