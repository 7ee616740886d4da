/*
 * Turns a folio overlay model into the view content that renders it, choosing the view class from
 * the overlay's runtime type and the current orientation. contentForOverlay is the single entry
 * point; image, hyperlink, button and multi-state overlays go through private helpers, and the
 * other types are built inline. Hyperlink overlays are turned into a synthetic ButtonOverlay and
 * reuse the button path. The factory passes itself into MultiStateOverlayView and StateView, which
 * is why createStateView is package-visible. All views share the injected services held in the
 * fields below.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.graphics.Rect;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayTracker;
import pl.evdedex.szpilki.smartfon.content.AssetView;
import pl.evdedex.szpilki.smartfon.content.CrossfadeView;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.LoadPriority;
import pl.evdedex.szpilki.smartfon.content.RendererFactory;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.szpilki.smartfon.content.overlays.web.WebOverlayView;
import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.ButtonOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Dimension;
import pl.evdedex.szpilki.smartfon.foliomodel.HyperlinkOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImagePanOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.ImageSequenceOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.MultiStateOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.OnEventOverlayBinding;
import pl.evdedex.szpilki.smartfon.foliomodel.OpenLinkAction;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.foliomodel.PdfAsset;
import pl.evdedex.szpilki.smartfon.foliomodel.RasterAsset;
import pl.evdedex.szpilki.smartfon.foliomodel.ScrollableFrameOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.VideoOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.WebviewOverlay;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewUtils;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.folioview.model.VideoOverlayViewModel;
import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.pdf.PdfManager;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;
import pl.evdedex.szpilki.smartfon.utils.BitmapUtils;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * One instance is kept per object graph, so every overlay view built here shares the same injected
 * services.
 */
@Singleton
public class OverlayFactory {
    @Inject
    RendererFactory _rendererFactory;
    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    PdfManager _pdfManager;
    @Inject
    FolioViewModel _folioViewModel;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    SignalFactory _signalFactory;
    @Inject
    ActivityLifecycleService _activityLifecycleService;
    @Inject
    OverlayBindingActionService _bindingService;
    @Inject
    BitmapUtils _bitmapUtils;

    /**
     * Tests the overlay against each known model type in turn and builds the matching view; an
     * overlay of any other type falls through every branch and the method returns null, so callers
     * must handle a null result.
     */
    public IContent contentForOverlay(Context context, Article article, Overlay overlay, IOverlayDataStore overlayDataStore, Orientation orientation) {
        IContent content = null;
        if (overlay instanceof ImageOverlay) {
            content = contentForImageOverlay(context, article, (ImageOverlay)overlay, orientation);
        }
        else if (overlay instanceof HyperlinkOverlay) {
            content = contentForHyperlinkOverlay(context, article, (HyperlinkOverlay)overlay, overlayDataStore, orientation);
        }
        else if (overlay instanceof MultiStateOverlay) {
            content = contentForContainerOverlay(context, article, (MultiStateOverlay) overlay, overlayDataStore, orientation);
        }
        else if (overlay instanceof ButtonOverlay) {
            content = contentForButtonOverlay(context, article, (ButtonOverlay)overlay, overlayDataStore, orientation);
        }
        else if (overlay instanceof WebviewOverlay) {
            content = new WebOverlayView(context, article, (WebviewOverlay)overlay, overlayDataStore, _activityLifecycleService);
        }
        else if (overlay instanceof VideoOverlay) {
            // Unlike the other branches, the video view is built from the view model that
            // FolioViewModel holds for this overlay and article, cast to VideoOverlayViewModel,
            // not from the overlay itself.
            content = new VideoOverlayView(context, article, (VideoOverlayViewModel)_folioViewModel.getOverlay(overlay, article), orientation, _bindingService, _activityLifecycleService);
        }
        else if (overlay instanceof ScrollableFrameOverlay) {
            content = new ScrollableFrameOverlayView(context, article, (ScrollableFrameOverlay) overlay, orientation);
        }
        else if (overlay instanceof ImageSequenceOverlay) {
            content = new ImageSequenceOverlayView(article, (ImageSequenceOverlay) overlay, context, orientation, _bitmapUtils, _activityLifecycleService);
        }
        else if (overlay instanceof ImagePanOverlay) {
            content = new ImagePanOverlayView(context, article, (ImagePanOverlay)overlay, orientation);
        }

        return content;
    }

    private IContent contentForImageOverlay(Context context, Article article, ImageOverlay overlay, Orientation orientation) {
        IContent content = null;
        Asset asset;
        Asset pdfThumbnail;

        // Any orientation other than PORTRAIT selects the landscape asset and thumbnail.
        if (orientation == Orientation.PORTRAIT) {
            asset = overlay.portraitAsset;
            pdfThumbnail = overlay.portraitPdfThumbnail;
        }
        else {
            asset = overlay.landscapeAsset;
            pdfThumbnail = overlay.landscapePdfThumbnail;
        }

        // A raster asset becomes a single AssetView; a PDF asset becomes a crossfade stack of up
        // to three layers; any other asset type leaves content null.
        if (asset instanceof RasterAsset) {
            AssetView view = new AssetView(context, _rendererFactory.rendererForAsset(article, asset), asset, LoadPriority.ContentType.OVERLAY);
            content = view;

            if (overlay.contentDescriptionForAutomation != null) {
                view.setContentDescription(overlay.contentDescriptionForAutomation);
            }
        }
        else if (asset instanceof PdfAsset) {
            // The low-resolution layer stays null when the overlay has no PDF thumbnail for this
            // orientation, so CrossfadeView may receive a null first layer.
            ImageOverlayView lowRezView = null;

            if (pdfThumbnail != null) lowRezView = new ImageOverlayView(context, article, overlay, pdfThumbnail, orientation,
                            _rendererFactory.rendererForAsset(article, pdfThumbnail),
                            LoadPriority.ContentType.OVERLAY_BACKGROUND);

            // The full and viewport layers render the same PDF asset and differ only in the last
            // flag passed to rendererForPdfAsset and in their load priority, OVERLAY against
            // OVERLAY_VIEWPORT.
            ImageOverlayView fullRezView = new ImageOverlayView(context, article, overlay, asset, orientation,
                            _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, false),
                            LoadPriority.ContentType.OVERLAY);
            ImageOverlayView viewportView = new ImageOverlayView(context, article, overlay, asset, orientation,
                            _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, true),
                            LoadPriority.ContentType.OVERLAY_VIEWPORT);

            CrossfadeView view = new CrossfadeView(context, LoadPriority.ContentType.OVERLAY, lowRezView, fullRezView, viewportView);
            content = view;

            if (overlay.contentDescriptionForAutomation != null) {
                view.setContentDescription(overlay.contentDescriptionForAutomation);
            }
        }
        // TODO: Rest of asset options
        // TODO: Does it make sense to create the asset here instead of the overlay view?

        return content;
    }

    /**
     * Copies id, bounds and automation description into a new ButtonOverlay, adds a click binding
     * whose action opens the overlay's uri (with its navigation-confirmation flag), and builds the
     * view through contentForButtonOverlay.
     */
    private ButtonOverlayView contentForHyperlinkOverlay(Context context, Article article, HyperlinkOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
        // Wrap the hyperlink overlay in a button overlay
        // Simplifies implementation by leveraging button overlay view
        // Note: presently, only raster images are supported in the hyperlink asset.
        // To implement: use CrossFadeOverlayView
        ButtonOverlay buttonOverlay = new ButtonOverlay(overlay.id);
        buttonOverlay.portraitBounds = overlay.portraitBounds;
        buttonOverlay.landscapeBounds = overlay.landscapeBounds;
        buttonOverlay.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;
        OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
        binding.action = new OpenLinkAction(overlay.uri, overlay.requestNavigationConfirmation);
        buttonOverlay.bindings.add(binding);

        // Asset size comes from the bounds of the current orientation only; for example portrait
        // bounds 100 wide and 40 high give Dimension(100, 40), and that one RasterAsset is
        // assigned to both the portrait and landscape slots.
        Rect bounds = (orientation == Orientation.PORTRAIT) ? overlay.portraitBounds : overlay.landscapeBounds;

        // A missing up or down state uri leaves that button asset unset rather than creating an
        // asset.
        if (overlay.upStateAssetUri != null) {
            buttonOverlay.portraitNormalAsset = buttonOverlay.landscapeNormalAsset = new RasterAsset(overlay.upStateAssetUri, new Dimension(bounds.width(), bounds.height()));
        }

        if (overlay.downStateAssetUri != null) {
            buttonOverlay.portraitDownAsset = buttonOverlay.landscapeDownAsset =  new RasterAsset(overlay.downStateAssetUri, new Dimension(bounds.width(), bounds.height()));
        }

        ButtonOverlayView result = this.contentForButtonOverlay(context, article, buttonOverlay, dataStore, orientation);
        // Own tracking is turned off on the resulting button view's tracker, so the synthetic
        // button does not report itself through that tracker.
        result.getTracker().setOwnTrackingEnabled(false);
        return result;
    }

    private ButtonOverlayView contentForButtonOverlay(Context context, Article article, ButtonOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
        return new ButtonOverlayView(article, overlay, dataStore, context, orientation, _bindingService, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
    }

    private MultiStateOverlayView contentForContainerOverlay(Context context, Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
        // A fresh PlaySlideshowTaskFactory is created for each multi-state view, while the factory
        // itself and the services are shared.
        return new MultiStateOverlayView(article, overlay, dataStore, context, orientation, this, _activityLifecycleService, new MultiStateOverlayView.PlaySlideshowTaskFactory(), _signalFactory, _threadUtils, _bindingService);
    }

    /**
     * Builds one state of a multi-state overlay, handing over this factory and the caller's
     * tracker.
     */
    StateView createStateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore, Orientation orientation, OverlayTracker overlayTracker) {
        return new StateView(context, article, state, dataStore, orientation, this, _folioViewUtils, _threadUtils, overlayTracker);
    }
}
