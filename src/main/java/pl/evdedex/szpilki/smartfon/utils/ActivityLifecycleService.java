/*
 * Relays activity pauses from across the application as one signal. The constructor creates the
 * signal and then registers the service for the Application's lifecycle callbacks, so it reports
 * from construction on. Of all the callbacks, only onActivityPaused acts: it dispatches the paused
 * activity to the signal's handlers. The other callbacks are empty.
 */
package pl.evdedex.szpilki.smartfon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;

/**
 * Tells who listens when an activity of the application pauses.
 */
@Singleton
public class ActivityLifecycleService implements Application.ActivityLifecycleCallbacks {
    private final Signal<Activity> _activityPausedSignal;

    @Inject
    public ActivityLifecycleService(Application application, SignalFactory signalFactory) {
        // The signal is created before registering, so no callback can find the field unset.
        _activityPausedSignal = signalFactory.createSignal();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Dispatched with the activity when any activity pauses.
     */
    public Signal<Activity> getActivityPausedSignal() {
        return _activityPausedSignal;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Handlers run synchronously inside the platform's callback, so a slow handler delays the
        // rest of the pause.
        _activityPausedSignal.dispatch(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
