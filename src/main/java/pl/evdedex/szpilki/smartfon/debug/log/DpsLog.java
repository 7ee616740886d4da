/*
 * Provides static wrappers over android.util.Log, one per level with and without a throwable, each
 * tagged with the category's enum name. Every message goes through format(), so a message without
 * arguments is logged literally. toast also logs at info level and posts the toast to the main
 * looper, so it can be called from any thread.
 */
package pl.evdedex.szpilki.smartfon.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import pl.evdedex.szpilki.smartfon.MainApplication;

/**
 * Logging on android.util.Log, tagged with the category name. The message is formatted only when
 * arguments are given.
 */
public final class DpsLog {

    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(category.name(), format(format, args));
    }

    public static void v(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.v(category.name(), format(format, args), t);
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(category.name(), format(format, args));
    }

    public static void d(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.d(category.name(), format(format, args), t);
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.w(category.name(), format(format, args), t);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        Log.e(category.name(), format(format, args), t);
    }

    public static void e(DpsLogCategory category, Throwable t) {
        // With no message, the throwable's toString serves as the text; String.valueOf gives
        // "null" for a null throwable.
        Log.e(category.name(), String.valueOf(t), t);
    }

    /**
     * Logs the message and shows it as a toast on the main thread.
     */
    public static void toast(DpsLogCategory category, final String message) {
        Log.i(category.name(), message);
        // Toasts need a looper thread; posting to the main looper lets background callers use this
        // method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String format(String format, Object... args) {
        // Skipping String.format when there are no arguments means a literal '%' in such a
        // message, e.g. "50% done", is not parsed as a format specifier and cannot throw. args is
        // null when a caller passes an explicit null.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
