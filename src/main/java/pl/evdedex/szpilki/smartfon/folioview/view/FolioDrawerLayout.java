package pl.evdedex.szpilki.smartfon.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * The reader's root view: the focused article as content and the table of contents as the left
 * drawer.
 */
public class FolioDrawerLayout extends DrawerLayout {

    public FolioDrawerLayout(Context context) {
        super(context);
    }

    /**
     * While the drawer is closed the page's touches are left unhandled, so they reach the
     * activity's gesture detector. The drawer then never gets the up event that would cancel the
     * edge peek its down event scheduled, so that peek is cancelled here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (!isDrawerVisible(Gravity.LEFT)) {
            closeDrawers();
        }
        return handled && isDrawerOpen(Gravity.LEFT);
    }
}
