package pl.evdedex.szpilki.smartfon.folioview.controller;

import android.graphics.Rect;
import android.widget.FrameLayout;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.utils.DeviceUtils;

/**
 * Places overlay views in the article page (or the container) that holds them.
 */
@Singleton
public class FolioViewUtils {
    @Inject
    static DeviceUtils _deviceUtils;

    @Inject
    public FolioViewUtils() {
    }

    public Orientation getCurrentOrientation() {
        return _deviceUtils.getCurrentOrientation();
    }

    /**
     * Layout params that put the overlay's view at its bounds: the portrait bounds in portrait,
     * the landscape ones otherwise (as OverlayFactory picks assets).
     */
    public FrameLayout.LayoutParams layoutParamsFor(Overlay overlay, Orientation orientation) {
        Rect bounds = orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        return params;
    }
}
