/*
 * Shows a button overlay as an image view whose drawable holds the normal and pressed images for
 * the view's orientation. Lifecycle calls go to an OverlayLifecycleDelegate, and after each of the
 * four distance steps updateLoad asks it whether the images are wanted. When they are, it renders
 * them through the RendererFactory; when they are not, it drops the drawable. A click is counted
 * by the OverlayTracker and then runs, in the overlay's order, every binding of type CLICK that
 * has an action, through the OverlayBindingActionService.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayTracker;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.RendererFactory;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.ButtonOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.OnEventOverlayBinding;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.utils.BitmapUtils;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * A button: its normal image, the down image while pressed; a tap runs the actions of its click
 * bindings. Without images it is an invisible tappable area.
 */
public class ButtonOverlayView extends ImageView implements IContent, IOverlayView {
    private final Article _article;
    private final ButtonOverlay _overlay;
    private final Orientation _orientation;
    private final OverlayBindingActionService _bindingService;
    private final RendererFactory _rendererFactory;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    private final OverlayTracker _tracker;
    /**
     * True while the drawable built by updateLoad is set; it keeps a repeated wanted step from
     * rendering the images again and a repeated unwanted step from clearing twice.
     */
    private boolean _loaded = false;

    public ButtonOverlayView(Article article, ButtonOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation,
            OverlayBindingActionService bindingService, RendererFactory rendererFactory, SignalFactory signalFactory,
            ThreadUtils threadUtils, BitmapUtils bitmapUtils) {
        super(context);
        _article = article;
        _overlay = overlay;
        _orientation = orientation;
        _bindingService = bindingService;
        _rendererFactory = rendererFactory;
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService);
        _tracker = new OverlayTracker(article, overlay);
        // FIT_XY stretches each image to the view's bounds, whatever the image's own size.
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _tracker.trackEvent("click");
                // Bindings of other types, or without an action, are passed over; a button with no
                // click bindings still has its click counted.
                for (OnEventOverlayBinding binding : _overlay.bindings) {
                    if (binding.type == OnEventOverlayBinding.Type.CLICK && binding.action != null) {
                        _bindingService.runAction(_article, _overlay, binding.action);
                    }
                }
            }
        });
    }

    public OverlayTracker getTracker() {
        return _tracker;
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

    /**
     * Focus goes to the delegate only; updateLoad is not run here, so whatever focus changes in
     * isLoadWanted takes effect at the next distance step.
     */
    @Override
    public void onFocus() {
        _lifecycleDelegate.onFocus();
    }

    @Override
    public void onUnfocus() {
        _lifecycleDelegate.onUnfocus();
    }

    private void updateLoad() {
        boolean wanted = _lifecycleDelegate.isLoadWanted();
        if (wanted && !_loaded) {
            // The orientation is fixed for the life of the view, so a loaded drawable always
            // matches it.
            boolean portrait = _orientation == Orientation.PORTRAIT;
            Bitmap normal = render(portrait ? _overlay.portraitNormalAsset : _overlay.landscapeNormalAsset);
            Bitmap down = render(portrait ? _overlay.portraitDownAsset : _overlay.landscapeDownAsset);
            StateListDrawable drawable = new StateListDrawable();
            // The pressed set is added first because a StateListDrawable uses the first set that
            // matches the view's state, and the empty set added below matches every state; in the
            // other order the down image would never show. A missing image just leaves its state
            // out, and with neither image the drawable is empty, so the view draws nothing but
            // still takes taps.
            if (down != null) {
                drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(getResources(), down));
            }
            if (normal != null) {
                drawable.addState(new int[0], new BitmapDrawable(getResources(), normal));
            }
            setImageDrawable(drawable);
            _loaded = true;
        } else if (!wanted && _loaded) {
            // Dropping the drawable ends the view's hold on both images; they are rendered again
            // on the next wanted step.
            setImageDrawable(null);
            _loaded = false;
        }
    }

    private Bitmap render(Asset asset) {
        // A missing asset gives null, which updateLoad treats as no image for that state.
        return asset == null ? null : _rendererFactory.rendererForAsset(_article, asset).render();
    }
}
