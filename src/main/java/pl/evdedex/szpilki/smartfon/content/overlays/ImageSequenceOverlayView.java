/*
 * Plays an image sequence overlay once through its images on a main-thread Handler. The images are
 * decoded through BitmapUtils on the first near or in-view step; the OverlayLifecycleDelegate's
 * onAutoStart shows the first image and starts the _step chain. Going far or losing focus stops
 * the chain, and exit far also drops the images and goes back to the first frame.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageSequenceOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;
import pl.evdedex.szpilki.smartfon.utils.BitmapUtils;

/**
 * Steps through its images, fps a second, from the first to the last, each time it is in view and
 * focused. The images are decoded from near on and let go when gone.
 */
public class ImageSequenceOverlayView extends ImageView implements IContent, IOverlayView {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Article _article;
    private final ImageSequenceOverlay _overlay;
    private final BitmapUtils _bitmapUtils;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    private final List<Bitmap> _images = new ArrayList<Bitmap>();
    private int _imageIndex = 0;
    /**
     * Each run shows the next image and posts itself again, stopping on the last image. The gap is
     * 1000 / fps ms in integer division: fps 12 gives 83 ms, and fps 0 or below is taken as 1,
     * giving 1000 ms.
     */
    private final Runnable _step = new Runnable() {
        @Override
        public void run() {
            if (_imageIndex + 1 < _images.size()) {
                setImageBitmap(_images.get(++_imageIndex));
                _handler.postDelayed(this, 1000 / Math.max(1, _overlay.fps));
            }
        }
    };

    public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation,
            BitmapUtils bitmapUtils, ActivityLifecycleService activityLifecycleService) {
        super(context);
        _article = article;
        _overlay = overlay;
        _bitmapUtils = bitmapUtils;
        setScaleType(ScaleType.FIT_XY);
        // No executor and no delay: the start runs within onInView, which follows onFocus.
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, true, 0, null, activityLifecycleService) {
            @Override
            public void onAutoStart() {
                showImage(0);
                _handler.postDelayed(_step, 1000 / Math.max(1, _overlay.fps));
            }
        };
    }

    private void showImage(int index) {
        // Removing the pending step first keeps a single chain running when the index is reset or
        // a new start begins; an index past the list clears the image.
        _handler.removeCallbacks(_step);
        _imageIndex = index;
        setImageBitmap(index < _images.size() ? _images.get(index) : null);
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
        // Images are loaded before the delegate hears of the step, so an auto start run within
        // onInView has frames to show.
        load();
        _lifecycleDelegate.onInView();
    }

    @Override
    public void onNear(int downloadPriority) {
        load();
        _lifecycleDelegate.onNear(downloadPriority);
    }

    @Override
    public void onFar(int downloadPriority) {
        _handler.removeCallbacks(_step);
        _lifecycleDelegate.onFar(downloadPriority);
    }

    @Override
    public void onExitFar() {
        _lifecycleDelegate.onExitFar();
        // With the list now empty, showImage(0) clears the view and sets the index back to the
        // first frame.
        _images.clear();
        showImage(0);
    }

    @Override
    public void onFocus() {
        _lifecycleDelegate.onFocus();
    }

    @Override
    public void onUnfocus() {
        _handler.removeCallbacks(_step);
        _lifecycleDelegate.onUnfocus();
    }

    private void load() {
        if (_images.isEmpty()) {
            for (Uri uri : _overlay.imageUris) {
                Bitmap image = _bitmapUtils.decodeArticleImage(_article, uri);
                // An image that fails to decode is left out and the sequence plays with the rest;
                // if none decodes, the list stays empty and the next near or in-view step tries
                // again.
                if (image != null) _images.add(image);
            }
            // Shows the kept index again once the images are back.
            showImage(_imageIndex);
        }
    }
}
