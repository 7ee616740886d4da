package pl.evdedex.szpilki.smartfon.folioview.controller;

import android.app.ActionBar;
import android.os.Handler;
import android.os.Looper;

import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.model.Folio;

/**
 * The reader's HUD, which is the activity's action bar. Once shown it hides itself again after
 * HUD_TIMEOUT_MS.
 */
public class HudViewController {

    static final long HUD_TIMEOUT_MS = 3000;

    private final ActionBar _actionBar;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Runnable _hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };

    public HudViewController(FolioActivity activity, Folio folio) {
        _actionBar = activity.getActionBar();
        if (_actionBar != null) {
            // Home goes back to the library.
            _actionBar.setDisplayHomeAsUpEnabled(true);
            _actionBar.setTitle(folio.getTitle());
        }
    }

    public boolean hudIsVisible() {
        return _actionBar != null && _actionBar.isShowing();
    }

    public void showHud() {
        if (_actionBar != null) {
            _actionBar.show();
            startHudTimer();
        }
    }

    public void hideHud() {
        _handler.removeCallbacks(_hideRunnable);
        if (_actionBar != null) {
            _actionBar.hide();
        }
    }

    /**
     * (Re)starts the countdown after which the HUD hides.
     */
    public void startHudTimer() {
        _handler.removeCallbacks(_hideRunnable);
        _handler.postDelayed(_hideRunnable, HUD_TIMEOUT_MS);
    }
}
