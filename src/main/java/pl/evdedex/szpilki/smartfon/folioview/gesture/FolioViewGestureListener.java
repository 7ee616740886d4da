package pl.evdedex.szpilki.smartfon.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.folioview.controller.NavigationController;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.folioview.view.FolioDrawerLayout;
import pl.evdedex.szpilki.smartfon.model.Folio;

/**
 * Turns the reader's gestures into reading: a horizontal fling goes to the next or previous
 * article (mirrored for right binding), a pinch scales the page, and taps that nothing takes go to
 * the unhandled listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_SCALE = 3f;

    private final NavigationController _navigationController;
    private final FolioViewModel _viewModel;
    private FolioDrawerLayout _root;
    private GestureDetector.OnDoubleTapListener _unhandledListener;

    @Inject
    public FolioViewGestureListener(NavigationController navigationController, FolioViewModel viewModel) {
        _navigationController = navigationController;
        _viewModel = viewModel;
    }

    public void setRoot(FolioDrawerLayout root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return _unhandledListener != null && _unhandledListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return _unhandledListener != null && _unhandledListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return _unhandledListener != null && _unhandledListener.onDoubleTapEvent(e);
    }

    /**
     * A fling to the left reads forward on a left-bound folio and backward on a right-bound one.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        final boolean forward = (velocityX < 0) != folio.isRightBinding();
        return forward ? _navigationController.goToNextArticle() : _navigationController.goToPreviousArticle();
    }

    /**
     * Nothing here waits for the last finger to lift; the scale is kept within bounds as it
     * changes.
     */
    public boolean onUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return getPage() != null;
    }

    /**
     * Scales the shown article between its own size and three times that.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final View page = getPage();
        if (page == null) {
            return false;
        }
        final float scale = Math.max(1f, Math.min(MAX_SCALE, page.getScaleX() * detector.getScaleFactor()));
        page.setScaleX(scale);
        page.setScaleY(scale);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private View getPage() {
        return _root == null ? null : _root.getChildAt(0);
    }
}
