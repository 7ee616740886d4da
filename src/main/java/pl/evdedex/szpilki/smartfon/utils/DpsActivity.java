package pl.evdedex.szpilki.smartfon.utils;

import android.app.Activity;

/**
 * Base of the app's activities (the reader and the purchasing screens).
 */
public class DpsActivity extends Activity {
}
