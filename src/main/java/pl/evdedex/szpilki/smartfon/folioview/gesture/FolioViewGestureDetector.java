/*
 * Wraps the platform GestureDetector so that each touch event first goes to a scale detector and
 * then, unless a two-finger scale is under way, to the base detector. On ACTION_UP the listener's
 * onUp is also called. The same listener feeds the base detector and the scale detector, and long
 * press is turned off.
 */
package pl.evdedex.szpilki.smartfon.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewGestureDetector extends GestureDetector {
    private FolioViewGestureListener _gestureListener;
    private FolioViewScaleGestureDetector _scaleGestureDetector;

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener) {
        super(context, listener);
        // The listener has already been passed to super, so a null one is rejected here, before
        // the scale detector is built.
        if (listener == null)
            throw new IllegalArgumentException("Listener must not be null.");
        setIsLongpressEnabled(false);
        this._gestureListener = listener;
        _scaleGestureDetector = new FolioViewScaleGestureDetector(context, _gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean actionProcessed = false;
        // The scale detector gets every event, even ones later withheld from the base detector, so
        // its pointer tracking stays complete.
        _scaleGestureDetector.onTouchEvent(event);

        // An ongoing two-finger scale gesture is not passed on to the regular gesture detection
        if(_scaleGestureDetector.isInProgress() && event.getPointerCount()==2) {
            actionProcessed = true;
        } else
            actionProcessed |= super.onTouchEvent(event);

        // The non-short-circuit | makes onUp run on every ACTION_UP, even when actionProcessed is
        // already true, and its result is merged into the return value.
        return event.getAction() == MotionEvent.ACTION_UP ? actionProcessed | _gestureListener.onUp(event) : actionProcessed;

    }
}
