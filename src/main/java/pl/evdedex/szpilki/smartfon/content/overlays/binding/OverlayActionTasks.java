/*
 * Holds the runnable that carries out an open-link action fired by an overlay binding. Its
 * navigation controller must be injected before run(); OverlayBindingActionService injects it from
 * its graph and then runs the task at once. run() sends navto links to the controller and returns.
 * Any other link opens through an ACTION_VIEW intent, behind a confirmation dialog when the action
 * asks for one. When no app can handle the link, the failure is logged, not thrown.
 */
package pl.evdedex.szpilki.smartfon.content.overlays.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.foliomodel.OpenLinkAction;
import pl.evdedex.szpilki.smartfon.folioview.controller.NavigationController;

/**
 * The tasks that carry out overlay actions.
 */
public final class OverlayActionTasks {
    /**
     * Compared with equals against the uri's scheme, so the match is case-sensitive.
     */
    public static final String NAVTO_SCHEME = "navto";

    private OverlayActionTasks() {
    }

    /**
     * Opens a link: navto://articleId goes to that article of the folio; any other link leaves
     * the app through an ACTION_VIEW intent, after the reader confirms when the action asks.
     */
    public static class OpenLinkActionTask implements Runnable {
        @Inject
        NavigationController _navigationController;

        private final OpenLinkAction _action;

        public OpenLinkActionTask(OpenLinkAction action) {
            _action = action;
        }

        @Override
        public void run() {
            if (NAVTO_SCHEME.equals(_action.uri.getScheme())) {
                _navigationController.goToArticle(_action.uri.getHost());
                return;
            }

            // The same activity builds the dialog and starts the intent; the OK listener captures
            // it, hence final.
            final Activity activity = MainApplication.getCurrentActivity();
            if (_action.requestNavigationConfirmation) {
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.alert_open_link, _action.uri.toString()))
                        .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The link opens only on OK; cancel has no listener, so it just
                                // dismisses the dialog.
                                openExternally(activity);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else {
                openExternally(activity);
            }
        }

        private void openExternally(Activity activity) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, _action.uri));
            } catch (ActivityNotFoundException e) {
                DpsLog.w(DpsLogCategory.FOLIO_VIEW, e, "Nothing opens %s", _action.uri);
            }
        }
    }
}
