/*
 * Shows a pan image overlay at the image's own size and pans it by scrolling the view under the
 * finger. The image is rendered through the injected RendererFactory on the first near or in-view
 * step and dropped, with the pan reset, on exit far; the far and focus steps change nothing.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.RendererFactory;
import pl.evdedex.szpilki.smartfon.foliomodel.ImagePanOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;

/**
 * An image larger than the overlay, shown at its own size from its top left corner; dragging pans
 * it, never past its edges. The image is rendered from near on and let go when gone.
 */
public class ImagePanOverlayView extends ImageView implements IContent, IOverlayView {
    @Inject
    RendererFactory _rendererFactory;

    private final Article _article;
    private final ImagePanOverlay _overlay;
    private Bitmap _image = null;
    private float _lastX;
    private float _lastY;
    /** The exact pan; the view scrolls to it rounded, so no move loses its fraction of a pixel. */
    private float _panX;
    private float _panY;

    public ImagePanOverlayView(Context context, Article article, ImagePanOverlay overlay, Orientation orientation) {
        super(context);
        // Injection runs first so _rendererFactory is set before any lifecycle call can reach
        // load.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _overlay = overlay;
        // MATRIX with the default matrix draws the image unscaled from its top left corner, so
        // scroll offsets are image pixels.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_image == null) {
            // Without an image there is nothing to pan, so the touch is left to other views.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The pan grows by how far the finger moved back, so the image follows the finger, and
            // is held between 0 and the image's overhang. For an image 800 wide in a view 300 wide
            // the range is 0 to 500, and a drag from x=100 to x=60 adds 40. For an image narrower
            // than the view the upper bound is negative and the max gives 0.
            _panX = Math.max(0, Math.min(_image.getWidth() - getWidth(), _panX + _lastX - event.getX()));
            _panY = Math.max(0, Math.min(_image.getHeight() - getHeight(), _panY + _lastY - event.getY()));
            scrollTo(Math.round(_panX), Math.round(_panY));
        }
        // Kept on every event, the down event included, so the first move is measured from where
        // the finger came down.
        _lastX = event.getX();
        _lastY = event.getY();
        // Asks the ancestors not to intercept the rest of this gesture, so the drag pans the image
        // instead of moving what holds it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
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
        _image = null;
        setImageDrawable(null);
        _panX = 0;
        _panY = 0;
        scrollTo(0, 0);
    }

    @Override
    public void onFocus() {
    }

    @Override
    public void onUnfocus() {
    }

    private void load() {
        if (_image == null && _overlay.image != null) {
            _image = _rendererFactory.rendererForAsset(_article, _overlay.image).render();
            setImageBitmap(_image);
        }
    }
}
