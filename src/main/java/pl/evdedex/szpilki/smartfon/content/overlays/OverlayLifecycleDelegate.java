/*
 * Drives an overlay's lifecycle on top of ContentLifecycleDelegate: it registers the overlay with
 * the binding service while the overlay is in view, near or far, unregisters it on exit, and can
 * auto-start it after a delay. Auto start is run by a DelayedStarter, either on the given executor
 * or on the calling thread, and fires onAutoStart only if the content is still in view and focused
 * when the delay ends. Leaving view, an explicit manual start, or a FolioActivity pause cancels a
 * pending start. The pause handler is added in the constructor and removed only in onExitFar.
 */
package pl.evdedex.szpilki.smartfon.content.overlays;

import android.app.Activity;

import java.util.concurrent.Executor;

import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.LoadPriority;
import pl.evdedex.szpilki.smartfon.content.delegates.ContentLifecycleDelegate;
import pl.evdedex.szpilki.smartfon.content.delegates.IContentLifecycle;
import pl.evdedex.szpilki.smartfon.content.overlays.binding.OverlayBindingActionService;
import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.ActivityLifecycleService;

/**
 * Lifecycle delegate for overlays: handles auto start and registration with the binding service.
 */
public class OverlayLifecycleDelegate extends ContentLifecycleDelegate {
    private final ActivityLifecycleService _activityLifecycleService;
    private final Signal.Handler<Activity> _activityPausedHandler;

    private boolean _autoStart = false;
    private int _autoStartDelay = 0;
    /**
     * The current auto-start task; while it is non-null onInView will not schedule another, so a
     * start that has already run blocks a repeat until resetAutoStart clears it.
     */
    private DelayedStarter _starter;
    private Executor _executor;

    private OverlayBindingActionService _bindingService;


    public OverlayLifecycleDelegate(IContent content, OverlayBindingActionService bindingService) {
        // Binding-only variant: no auto start, no executor and no pause listener.
        this(content, bindingService, false, 0, null, null);
    }

    public OverlayLifecycleDelegate(IContent content, boolean autoStart, int autoStartDelay, Executor executor, ActivityLifecycleService activityLifecycleService) {
        // Auto-start variant without binding registration; a positive delay needs a non-null
        // executor, since onInView always executes delayed starters on it.
        this(content, null, autoStart, autoStartDelay, executor, activityLifecycleService);
    }

    public OverlayLifecycleDelegate(IContent content, OverlayBindingActionService bindingService, boolean autoStart,
            int autoStartDelay, Executor executor,
            ActivityLifecycleService activityLifecycleService) {
        super(content, LoadPriority.ContentType.OVERLAY);
        _bindingService = bindingService;
        _autoStart = autoStart;
        _autoStartDelay = autoStartDelay;
        _executor = executor;

        if (activityLifecycleService != null) {
            // If an activity pause event is received we cancel any overlay started by auto start.
            _activityLifecycleService = activityLifecycleService;
            _activityPausedHandler = new Signal.Handler<Activity>() {
                @Override
                public void onDispatch(Activity arg) {
                    if (arg instanceof FolioActivity) {
                        cancelAutoStart();
                    }
                }
            };
            // The handler is added here and removed in onExitFar, so a delegate that never reaches
            // onExitFar stays subscribed to the paused signal.
            activityLifecycleService.getActivityPausedSignal().add(_activityPausedHandler);
        }
        else {
            _activityLifecycleService = null;
            _activityPausedHandler = null;
        }
    }

    @Override
    public void onInView() {
        // Registration runs on every transition to in view, near or far, so the binding service
        // can receive the same overlay several times.
        registerWithBindingService();
        super.onInView();
        if (_autoStart && _starter == null) {
            // With a delay of 0 or less the starter is queued on the executor if there is one, or
            // runs at once on this thread; with a delay such as 500 it waits up to 500 ms on the
            // executor thread before checking state.
            if (_autoStartDelay <= 0) {
                _starter = new DelayedStarter(0);
                if (_executor != null) {
                    _executor.execute(_starter);
                }
                else {
                    _starter.run();
                }
            }
            else {
                _starter = new DelayedStarter(_autoStartDelay);
                _executor.execute(_starter);
            }
        }
    }

    /**
     * Empty hook that a subclass overrides to start playback; it runs on the executor thread when
     * one is given.
     */
    public void onAutoStart() { }

    public void manuallyStart() {
        // Starting is only allowed while in view; otherwise this throws before touching any
        // pending auto start.
        if (_state != IContentLifecycle.LifecycleState.IN_VIEW) {
            throw new IllegalStateException("Overlay must be InView in order to start");
        }
        cancelAutoStart();
    }

    @Override
    public void onNear(int downloadPriority) {
        registerWithBindingService();
        super.onNear(downloadPriority);
        // Moving from in view to near cancels a pending start; a started one keeps its starter, so
        // it is not rescheduled on return.
        cancelAutoStart();
    }

    @Override
    public void onFar(int downloadPriority) {
        registerWithBindingService();
        super.onFar(downloadPriority);
        cancelAutoStart();
    }

    @Override
    public void onExitFar() {
        super.onExitFar();
        cancelAutoStart();
        unregisterWithBindingService();
        if (_activityLifecycleService != null) {
            _activityLifecycleService.getActivityPausedSignal().remove(_activityPausedHandler);
        }
    }

    @Override
    public void onUnfocus() {
        super.onUnfocus();
        // Unlike cancelAutoStart, this always drops the starter, even one that has already fired,
        // so the next onInView can auto-start again.
        resetAutoStart();
    }

    protected void resetAutoStart() {
        if (_starter != null) {
            _starter.cancel();
            _starter = null;
        }
    }

    private void cancelAutoStart() {
        // The starter is dropped only when cancel reports it had not started yet.
        if (_starter != null && _starter.cancel()) {
            _starter = null;
        }
    }

    private void registerWithBindingService() {
        if (_bindingService != null) {
            // The content's view must implement IOverlayView, or the cast fails; its article and
            // overlay data form the registration key.
            Article article = ((IOverlayView)_content.getView()).getArticle();
            Overlay data = ((IOverlayView)_content.getView()).getData();
            _bindingService.registerOverlay(article, data, _content.getView());
        }
    }

    private void unregisterWithBindingService() {
        if (_bindingService != null) {
            Article article = ((IOverlayView)_content.getView()).getArticle();
            Overlay data = ((IOverlayView)_content.getView()).getData();
            // Unregisters with the same article and data used to register.
            _bindingService.unregisterOverlay(article, data);
        }
    }

    /**
     * Runnable that waits out the auto-start delay on its own monitor so that cancel can wake it
     * early; run and cancel are synchronized on the same object.
     */
    private class DelayedStarter implements Runnable {
        private boolean _canceled = false;
        private boolean _hasStarted = false;
        private int _delay;

        public DelayedStarter(int delay) {
            _delay = delay;
        }

        @Override
        synchronized public void run() {
            if (_delay > 0) {
                try {
                    // wait releases the monitor, which lets cancel enter, set _canceled and
                    // notify; an interrupt also ends the wait early and falls through to the state
                    // check.
                    wait(_delay);
                } catch (InterruptedException ignored) { }
            }
            // _state and _isFocused are read from the enclosing delegate at the end of the wait,
            // so a start only fires if the content is still in view and focused.
            if (!_canceled && _state == IContentLifecycle.LifecycleState.IN_VIEW  && _isFocused) {
                _hasStarted = true;
                onAutoStart();
            }
        }

        synchronized public boolean cancel() {
            _canceled = true;
            notifyAll();
            // Returns true when the cancel came before the start fired, and false if onAutoStart
            // had already been called.
            return !_hasStarted;
        }
    }
}
