/*
 * Answers questions about the installed app and the device from the injected Context: the package
 * name, the version name, the secure Android ID and the current screen orientation. It also locks
 * an activity to what a folio supports. Each call reads the platform anew and caches nothing.
 */
package pl.evdedex.szpilki.smartfon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;
import pl.evdedex.szpilki.smartfon.model.Orientation;

/**
 * Facts about the app and the device.
 */
@Singleton
public class DeviceUtils {

    private final Context _context;

    @Inject
    public DeviceUtils(Context context) {
        _context = context;
    }

    public String getApplicationId() {
        return _context.getPackageName();
    }

    public String getMarketingVersion() {
        try {
            // Flags 0 asks for the package's own PackageInfo with no extra data, of which only
            // versionName is used.
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception and must be caught here; callers then
            // get null instead of a version.
            return null;
        }
    }

    public String getDeviceId() {
        return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public Orientation getCurrentOrientation() {
        // Any value other than landscape, including undefined or square, is reported as PORTRAIT.
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations) {
        // Unspecified stays for any value other than the two single-orientation ones, null
        // included, so the activity is left free to rotate.
        int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (orientations == SupportedOrientations.PORTRAIT_ONLY) {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientations == SupportedOrientations.LANDSCAPE_ONLY) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        activity.setRequestedOrientation(requested);
    }
}
