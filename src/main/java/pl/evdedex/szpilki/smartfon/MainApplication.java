package pl.evdedex.szpilki.smartfon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import dagger.ObjectGraph;

/**
 * The application: builds the object graph from ApplicationModule, runs the static injections and
 * keeps track of the activity in front.
 */
public class MainApplication extends Application {

    private static MainApplication _application;
    private static Activity _currentActivity;

    private ObjectGraph _applicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { _currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) {
                if (_currentActivity == activity) {
                    _currentActivity = null;
                }
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        _applicationGraph.injectStatics();
    }

    /**
     * Hands back the database helper that ApplicationModule took from OpenHelperManager, so the
     * next application (in an emulated process) opens its own database.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        OpenHelperManager.releaseHelper();
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    public static MainApplication getApplication() {
        return _application;
    }

    public static Context getAppContext() {
        return _application.getApplicationContext();
    }

    /**
     * The resumed activity, or null when none is in front.
     */
    public static Activity getCurrentActivity() {
        return _currentActivity;
    }

    public static String getResourceString(int resId) {
        return _application.getResources().getString(resId);
    }
}
