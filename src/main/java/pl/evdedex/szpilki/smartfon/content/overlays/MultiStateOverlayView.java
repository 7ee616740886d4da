/*
 * Shows a multi-state overlay by keeping one child state view, made by the OverlayFactory, in this
 * frame and replacing it on each showState call. The chosen index is written to the data store and
 * read back when a view is made, so a new view opens on the same state. Each lifecycle call goes
 * first to the OverlayLifecycleDelegate and then to the current state view, and a new state view
 * is caught up to the delegate's state and focus. The slideshow is a PlaySlideshowTask that play
 * starts and stop cancels.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.analytics.overlays.OverlayTracker;
import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.delegates.ContentLifecycleDelegate;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.szpilki.smartfon.foliomodel.MultiStateOverlay;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;
import pl.evdedex.szpilki.smartfon.utils.concurrent.ThreadUtils;

/**
 * Shows one state of a multi-state overlay at a time (the selected one is kept in the data store).
 * With autoStart it plays its states as a slideshow, delay ms apart, once in view and focused.
 */
public class MultiStateOverlayView extends FrameLayout implements IContent, IOverlayView {
    @Inject
    BackgroundExecutor _executor;

    private final Article _article;
    private final MultiStateOverlay _overlay;
    private final IOverlayDataStore _dataStore;
    private final Orientation _orientation;
    private final OverlayFactory _overlayFactory;
    private final PlaySlideshowTaskFactory _playSlideshowTaskFactory;
    private final ThreadUtils _threadUtils;
    private final OverlayLifecycleDelegate _lifecycleDelegate;
    private final OverlayTracker _tracker;
    private StateView _stateView = null;
    /**
     * -1 means no state, so the first showState call, even with index 0, is not taken for a
     * repeat.
     */
    private int _stateIndex = -1;
    private PlaySlideshowTask _slideshow = null;

    public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation,
            OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService, PlaySlideshowTaskFactory playSlideshowTaskFactory,
            SignalFactory signalFactory, ThreadUtils threadUtils, OverlayBindingActionService bindingService) {
        super(context);
        // Injection has to run before the delegate is made below, since _executor is passed to it
        // and would otherwise be null.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _overlay = overlay;
        _dataStore = dataStore;
        _orientation = orientation;
        _overlayFactory = overlayFactory;
        _playSlideshowTaskFactory = playSlideshowTaskFactory;
        _threadUtils = threadUtils;
        _tracker = new OverlayTracker(article, overlay);
        _lifecycleDelegate = new OverlayLifecycleDelegate(this, bindingService, overlay.autoStart, overlay.delay, _executor, activityLifecycleService) {
            @Override
            public void onAutoStart() {
                // play swaps child views, so it is run on the UI thread whichever thread calls
                // onAutoStart.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                });
            }
        };

        // Anything but an Integer kept for the overlay, null included, opens on the first state.
        Object selected = dataStore != null ? dataStore.getOverlayData(overlay) : null;
        showState(selected instanceof Integer ? (Integer) selected : 0);
    }

    /**
     * Shows the state at the index (kept in the data store); the state shown before leaves.
     */
    public void showState(int index) {
        // A repeat of the shown index or an index out of range changes nothing, leaving the data
        // store and the state view as they are.
        if (index == _stateIndex || index < 0 || index >= _overlay.states.size()) {
            return;
        }
        if (_stateView != null) {
            // The old state view is unfocused and taken out of its lifecycle before removal, so it
            // lets go of what it loaded.
            ContentLifecycleDelegate.release(_stateView);
            removeView(_stateView);
        }
        _stateIndex = index;
        if (_dataStore != null) {
            _dataStore.setOverlayData(_overlay, index);
        }
        _stateView = _overlayFactory.createStateView(getContext(), _article, _overlay.states.get(index), _dataStore, _orientation, _tracker);
        addView(_stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The new view was made after the overlay reached its state, so it is brought to that
        // state and focus here.
        ContentLifecycleDelegate.catchUp(_stateView, _lifecycleDelegate.getState(), _lifecycleDelegate.isFocused());
    }

    /**
     * Plays the states as a slideshow: steps on from the shown state at once, or starts over
     * from the first when on the last.
     */
    public void play() {
        stop();
        _slideshow = _playSlideshowTaskFactory.createTask(this, _overlay.delay);
        // From the last state the slideshow starts over, and the first state stays a full delay;
        // from any other, run steps on at once. With 3 states, at index 2 it shows 0, then 1 after
        // delay ms; at index 0 it shows 1 at once.
        if (_stateIndex == _overlay.states.size() - 1) {
            showState(0);
            _slideshow.schedule();
        } else {
            _slideshow.run();
        }
    }

    public void stop() {
        if (_slideshow != null) {
            _slideshow.cancel();
            _slideshow = null;
        }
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
        _stateView.onInView();
    }

    @Override
    public void onNear(int downloadPriority) {
        // Stepping back from in view ends a running slideshow; only another call to play starts
        // one again.
        stop();
        _lifecycleDelegate.onNear(downloadPriority);
        _stateView.onNear(downloadPriority);
    }

    @Override
    public void onFar(int downloadPriority) {
        stop();
        _lifecycleDelegate.onFar(downloadPriority);
        _stateView.onFar(downloadPriority);
    }

    @Override
    public void onExitFar() {
        stop();
        _lifecycleDelegate.onExitFar();
        _stateView.onExitFar();
    }

    @Override
    public void onFocus() {
        _lifecycleDelegate.onFocus();
        _stateView.onFocus();
    }

    @Override
    public void onUnfocus() {
        stop();
        _lifecycleDelegate.onUnfocus();
        _stateView.onUnfocus();
    }

    /**
     * Makes the task that steps a multi-state overlay through its states.
     */
    public static class PlaySlideshowTaskFactory {
        public PlaySlideshowTask createTask(MultiStateOverlayView view, int interval) {
            return new PlaySlideshowTask(view, interval);
        }
    }

    /**
     * Steps to the next state every interval ms on the main thread, until the last state.
     */
    public static class PlaySlideshowTask implements Runnable {
        private final Handler _handler = new Handler(Looper.getMainLooper());
        private final MultiStateOverlayView _view;
        private final int _interval;

        PlaySlideshowTask(MultiStateOverlayView view, int interval) {
            _view = view;
            _interval = interval;
        }

        void schedule() {
            // Posts to the main looper, so each scheduled step runs on the UI thread.
            _handler.postDelayed(this, _interval);
        }

        void cancel() {
            _handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // The index is read from the view each time, so a showState call between steps moves
            // the slideshow on from there. With 3 states, a run at index 1 shows 2 and schedules
            // once more; that last run finds no next state and ends the chain.
            int next = _view._stateIndex + 1;
            if (next < _view._overlay.states.size()) {
                _view.showState(next);
                schedule();
            }
        }
    }
}
