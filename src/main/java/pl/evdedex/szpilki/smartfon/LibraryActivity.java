/*
 * The folio list is rebuilt on the UI thread whenever the library model, a watched folio or a
 * listed download signals a change, and each row shows the state that describe computed at the
 * last rebuild. Every background action (library update, sign-in, sign-out, subscription, download
 * and purchase) goes through start, which puts its failure on the message line and prepares the
 * menu again when it ends. Handlers are added in onCreate and showFolios, and onDestroy takes them
 * off the model and the watched folios. Injection happens in the constructor, so the fields are
 * set before onCreate reads them.
 */
package pl.evdedex.szpilki.smartfon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.library.EntitlementBannerView;
import pl.evdedex.szpilki.smartfon.library.FolioOpenController;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.library.operation.BaseFolioDownload;
import pl.evdedex.szpilki.smartfon.library.operation.DownloadManager;
import pl.evdedex.szpilki.smartfon.library.operation.FolioDownload;
import pl.evdedex.szpilki.smartfon.library.operation.FolioDownloadProgress;
import pl.evdedex.szpilki.smartfon.library.operation.LibraryOperationFactory;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.PurchasingException;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.PropertyChange;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingActivity;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingService;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * The launcher screen: the publisher's banner, a line for the last failure and the library's
 * folios, each with its title and state. It brings the library up to date from the catalogue when
 * it is created. A tap resumes a paused download, downloads a free or entitled folio that is not
 * installed and has none running, opens a viewable one, or buys a paid one. Its menu signs in,
 * signs out and subscribes.
 */
public class LibraryActivity extends PurchasingActivity {

    @Inject LibraryModel            _libraryModel;
    @Inject LibraryOperationFactory _operationFactory;
    @Inject DownloadManager         _downloadManager;
    @Inject FolioOpenController     _folioOpenController;
    @Inject BackgroundExecutor      _executor;
    @Inject AuthenticationProvider  _authenticationProvider;

    private TextView     _messageView;
    private LinearLayout _folioList;
    /**
     * These are the folios whose changed signal carries _folioChangedHandler. The list lets each
     * folio get the handler only once and lets onDestroy remove it from all of them.
     */
    private final List<Folio> _watchedFolios = new ArrayList<Folio>();

    public LibraryActivity() {
        super();
        // This runs before any lifecycle callback, so the @Inject fields are already filled when
        // onCreate uses them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This converts 96 dp to pixels: at density 2.0 the banner is 192 px tall, and the cast
        // drops any fraction.
        int bannerHeight = (int) (96 * getResources().getDisplayMetrics().density);
        layout.addView(new EntitlementBannerView(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        _messageView = new TextView(this);
        layout.addView(_messageView);
        _folioList = new LinearLayout(this);
        _folioList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(_folioList);
        // A height of 0 with weight 1 gives the scrolling list all the height that the banner and
        // the message line leave.
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // The handler is added before the first showFolios and before the library update, so a
        // change that the update makes reaches refresh.
        _libraryModel.getChangedSignal().add(_libraryChangedHandler);
        showFolios();
        // The update runs in the background, and any failure it has lands on the message line
        // through start.
        start(_operationFactory.createLibraryUpdate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handlers stops the model and the folios from calling refresh on this
        // screen. Clearing the list lets a later showFolios register afresh.
        _libraryModel.getChangedSignal().remove(_libraryChangedHandler);
        for (Folio folio : _watchedFolios) {
            folio.getChangedSignal().remove(_folioChangedHandler);
        }
        _watchedFolios.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_library, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs again after each operation ends, because start calls invalidateOptionsMenu, so
        // it reads the provider's state at that moment.
        boolean signedIn = _authenticationProvider.isAuthenticated();
        menu.findItem(R.id.menu_sign_in).setVisible(!signedIn);
        menu.findItem(R.id.menu_sign_out).setVisible(signedIn);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sign_in) {
            showAuthentication();
        } else if (item.getItemId() == R.id.menu_sign_out) {
            start(_operationFactory.createSignOut());
        } else if (item.getItemId() == R.id.menu_subscribe) {
            purchaseSubscription();
        } else {
            // Items this screen does not own go to PurchasingActivity, and the return below marks
            // the three known ones as handled.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSubscriptionPurchased(String productId, PurchasingService.PurchaseResponse response) {
        // The subscription is applied to the library model in the background, and a failure shows
        // through start.
        start(_operationFactory.createSubscribe(_libraryModel, productId, response));
    }

    /**
     * Asks for the reader's e-mail and password and signs in with them.
     */
    public void showAuthentication() {
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        final EditText email = new EditText(this);
        email.setHint(R.string.sign_in_email);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        fields.addView(email);
        final EditText password = new EditText(this);
        password.setHint(R.string.sign_in_password);
        // The password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        fields.addView(password);
        new AlertDialog.Builder(this)
                .setTitle(R.string.sign_in)
                .setView(fields)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The texts are read when the button is tapped, not when the dialog is
                        // built, and empty fields are passed on as empty strings.
                        start(_operationFactory.createSignIn(email.getText().toString(), password.getText().toString()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onFolioClicked(Folio folio) {
        Operation<?> operation = folio.getCurrentStateChangingOperation();
        // This is checked first, so a tap on a paused download resumes it rather than opening or
        // buying the folio.
        if (operation instanceof BaseFolioDownload && operation.isPaused()) {
            operation.resume();
        } else if (operation == null && !folio.isInstalled() && (folio.isFree() || !Strings.isNullOrEmpty(folio.getEntitlementType()))) {
            // also a viewable folio whose download stopped part-way: nothing else fetches the rest
            FolioDownload download = _operationFactory.createFolioDownload(folio);
            // Watched before it starts, so the download manager sees it turn active.
            _downloadManager.monitor(download);
            start(download);
        } else if (folio.isViewable()) {
            _folioOpenController.openFolio(folio);
        } else if (operation == null && !folio.isFree()) {
            start(_operationFactory.createFolioPurchase(folio, this));
        }
    }

    /**
     * Runs the operation in the background; when it ends, the message line shows its failure and
     * the menu is prepared again (a sign-in or sign-out changes its items).
     */
    private <T> void start(Operation<T> operation) {
        // The handler is attached before operation.start, so an operation that ends at once still
        // reports.
        operation.getWorkDoneSignal().add(new Signal.Handler<Operation<T>>() {
            @Override
            public void onDispatch(final Operation<T> done) {
                // The work-done signal can fire on an executor thread, so the view and the menu
                // are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailure(done.getThrowable());
                        invalidateOptionsMenu();
                    }
                });
            }
        });
        try {
            operation.start(_executor);
        } catch (Operation.DoubleStartException e) {
            DpsLog.w(DpsLogCategory.ACTIVITY, e, "Operation started twice");
        }
    }

    private void showFailure(Throwable throwable) {
        // The empty default means an operation that ends with no throwable wipes the text left by
        // an earlier failure.
        String message = "";
        if (throwable != null) {
            DpsLog.w(DpsLogCategory.ACTIVITY, throwable, "Library operation failed");
            // PurchasingException is tested first and takes its text from
            // getPurchaseFailureMessage. A ViewerException gives its user-facing text. A null from
            // either branch, or any other throwable, falls back to download_error_unknown below.
            message = throwable instanceof PurchasingException ? getPurchaseFailureMessage((PurchasingException) throwable)
                    : throwable instanceof ViewerException ? ((ViewerException) throwable).getUserFacingErrorMessage() : null;
            if (message == null) {
                message = getString(R.string.download_error_unknown);
            }
        }
        _messageView.setText(message);
    }

    private void showFolios() {
        _folioList.removeAllViews();
        List<Folio> folios;
        // The folios are copied while holding the map's monitor, so the rows are built from a
        // snapshot, not the live map.
        synchronized (_libraryModel.getFolios()) {
            folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
        }
        for (final Folio folio : folios) {
            // The contains check keeps one handler per folio however often refresh rebuilds the
            // list.
            if (!_watchedFolios.contains(folio)) {
                _watchedFolios.add(folio);
                folio.getChangedSignal().add(_folioChangedHandler);
            }
            Operation<?> operation = folio.getCurrentStateChangingOperation();
            if (operation instanceof FolioDownload) {
                // a download's pause or resume changes no folio
                ((FolioDownload) operation).getStateChangeSignal().add(_downloadStateChangedHandler);
            }
            TextView row = new TextView(this);
            // Each row has two lines: the title, then the state from describe, such as
            // "Downloading 3/10".
            row.setText(folio.getTitle() + "\n" + describe(folio));
            row.setPadding(0, 16, 0, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFolioClicked(folio);
                }
            });
            _folioList.addView(row);
        }
    }

    private static String describe(Folio folio) {
        Operation<?> operation = folio.getCurrentStateChangingOperation();
        if (operation instanceof FolioDownload) {
            FolioDownloadProgress progress = ((FolioDownload) operation).getProgress();
            // A paused download reads "Paused" whatever its progress.
            if (operation.isPaused()) {
                return "Paused";
            }
            // Without a progress object only "Downloading" is shown. With 3 of 10 articles
            // installed, the row reads "Downloading 3/10".
            return progress == null ? "Downloading" : "Downloading " + progress.getInstalledArticles() + "/" + progress.getArticles();
        } else if (folio.isInstalled()) {
            return "Downloaded";
        } else if (folio.isFree()) {
            return "Free";
        } else if (!Strings.isNullOrEmpty(folio.getEntitlementType())) {
            return "Purchased";
        }
        // The price text is shown as given, for a folio that has no download, is not installed, is
        // not free and has an empty entitlement type.
        return folio.getPrice();
    }

    private void refresh() {
        // Signals can fire off the UI thread, so the rebuild is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After onDestroy the rebuild is skipped; otherwise showFolios would put back the
                // folio handlers that onDestroy removed.
                if (!isDestroyed()) {
                    showFolios();
                }
            }
        });
    }

    /**
     * Whatever the list of property changes holds, the whole folio list is rebuilt.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            refresh();
        }
    };

    /**
     * The download passed in is ignored, and the whole folio list is rebuilt so its row shows
     * "Paused" or "Downloading".
     */
    private final Signal.Handler<Operation<FolioDownloadProgress>> _downloadStateChangedHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> download) {
            refresh();
        }
    };

    private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Folio>> changes) {
            refresh();
        }
    };
}
