/*
 * Resolves a folio from the launch extras, either by id from the library model or by reading a
 * manifest from a directory URI, then builds the HUD, navigation and folio view controllers and
 * starts a background lazy parse of the folio. When the folio allows only the orientation the
 * device is not in, it requests that orientation, skips the rest of setup, and recreates itself
 * from onConfigurationChanged. The pending parse operation is shared state guarded by its own
 * lock: onCreate replaces it, its completion handler clears it, and onDestroy cancels it. onPause
 * persists the current folio on the background executor, and onDestroy releases shared image and
 * renderer resources only when the activity is really finishing.
 */
package pl.evdedex.szpilki.smartfon.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

import net.jcip.annotations.GuardedBy;

import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.content.ContentFactory;
import pl.evdedex.szpilki.smartfon.content.MediaPlaybackManager;
import pl.evdedex.szpilki.smartfon.content.RendererFactory;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.foliomodel.SupportedOrientations;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioReaderException;
import pl.evdedex.szpilki.smartfon.foliomodel.parser.FolioXmlReader;
import pl.evdedex.szpilki.smartfon.folioview.controller.FolioViewController;
import pl.evdedex.szpilki.smartfon.folioview.controller.HudViewController;
import pl.evdedex.szpilki.smartfon.folioview.controller.NavigationController;
import pl.evdedex.szpilki.smartfon.folioview.controller.ViewControllerFactory;
import pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureDetector;
import pl.evdedex.szpilki.smartfon.folioview.gesture.FolioViewGestureListener;
import pl.evdedex.szpilki.smartfon.folioview.model.FolioViewModel;
import pl.evdedex.szpilki.smartfon.folioview.view.FolioDrawerLayout;
import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.image.BitmapPool;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.model.ContentImpl;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.FolioPart;
import pl.evdedex.szpilki.smartfon.model.Orientation;
import pl.evdedex.szpilki.smartfon.model.ScrollPosition;
import pl.evdedex.szpilki.smartfon.model.operation.FolioParse;
import pl.evdedex.szpilki.smartfon.pdf.PdfManager;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.DeviceUtils;
import pl.evdedex.szpilki.smartfon.utils.DpsActivity;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;
import pl.evdedex.szpilki.smartfon.utils.factories.OperationFactory;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

public class FolioActivity extends DpsActivity {

	/**
	 * Extra keys read by getFolioFromExtras; ARG_FOLIO_ID wins when present, and the directory,
	 * scheme and manifest keys are consulted only when it is absent.
	 */
	public static final String ARG_FOLIO_MANIFEST = "folio_manifest";
	public static final String ARG_FOLIO_SCHEME = "folio_scheme";
	public static final String ARG_FOLIO_DIR = "folio_dir";
    public static final String ARG_FOLIO_ID = "folioId";

    /**
     * Used when ARG_FOLIO_SCHEME is missing or not a String, and only when the directory extra is
     * not already a Uri.
     */
    public static final String FOLIO_DEFAULT_SCHEME = "file";

	/**
	 * The injected fields are package-visible so FolioActivity$$InjectAdapter can assign them; the
	 * constructor runs that injection, so all of them are set before onCreate.
	 */
	@Inject DeviceUtils _deviceUtils;
	@Inject NavigationController _navigationController;
	@Inject ContentFactory _contentFactory;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject ViewControllerFactory _controllerFactory;
    @Inject LibraryModel _libraryModel;
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;
	@Inject FolioViewModel _viewModel;
	@Inject RendererFactory _rendererFactory;
	@Inject BitmapFactory _bitmapFactory;
	@Inject BitmapPool _bitmapPool;
	@Inject PdfManager _pdfManager;
	@Inject MediaPlaybackManager _mediaPlaybackManager;
	@Inject PersistenceManager _persistenceManager;
	@Inject FolioViewGestureDetector _gestureDetector;
	@Inject FolioViewGestureListener _gestureListener;

	/**
	 * Created only when no rotation is pending; while it is null, onCreateOptionsMenu adds no
	 * items and onDestroy skips controller teardown.
	 */
	private FolioViewController _folioViewController;

	/**
	 * Non-null from the moment onCreate starts a parse until the completion handler clears it or
	 * onCreate or onDestroy cancels it.
	 */
	@GuardedBy("_folioParseOperationLock")
	private FolioParse _folioParseOperation;
	private final Object _folioParseOperationLock = new Object();

	/**
	 * Registered with addOnce on the parse's work-done signal. It reads the id for logging and
	 * nulls the field under the lock, so a later onDestroy does not cancel a finished operation.
	 * Any error from the operation ends the activity through postParseError.
	 */
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
		@Override
		public void onDispatch(Operation<FolioParse.Progress> op) {
			String folioId = null;
			synchronized (_folioParseOperationLock) {
				if (_folioParseOperation != null) {
					folioId = _folioParseOperation.getFolioId();
				}
				_folioParseOperation = null;
			}

			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", folioId == null ? "<unknown>" : folioId);

			final Throwable error = op.getThrowable();
			if (error != null) {
				postParseError(error);
			}
		}
	};

    private HudViewController _hudController;
	private MenuItem _backButton = null;
    /**
     * True when the folio supports only portrait or only landscape and the device is in the other;
     * view setup is then deferred to the instance recreated after rotation.
     */
    private boolean _activityNeedsRotation = false;
    private FolioDrawerLayout _contentView = null;

    // Members

    private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void aVoid) {
            if (_backButton != null && !_backButton.isVisible()) {
                _backButton.setVisible(true);
            }
        }
    };

    private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void aVoid) {
            // hide button if there is nothing more to go back to
            if (!_navigationController.canGoToPreviousReadingPosition()) {
                _backButton.setVisible(false);
            }

            // The HUD timer restarts after every navigation back, whether or not the button was
            // hidden.
            _hudController.startHudTimer();
        }
    };

    // Lifecycle

    public FolioActivity() {
        super();
        // Injecting here, rather than in onCreate, means every @Inject field is ready before any
        // lifecycle callback or handler can touch it.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Null when extras are missing or the folio cannot be resolved or marked installed; the
        // else branch below then logs and finishes.
        final Folio startupFolio = getFolioFromExtras(extras);
        if (startupFolio != null) {

            // Apply folio to the FolioViewModel
            _viewModel.setCurrentFolio(startupFolio);

            // Let's create the HUD controller
            _hudController = _controllerFactory.createHudViewController(this, startupFolio);
            // The HUD controller is created even when a rotation is pending, because onResume and
            // toggleToc call it unconditionally.
            _hudController.hideHud();

            // If the folio orientation differs from the current one we need to restart the activity
            SupportedOrientations folioOrientations = _viewModel.getOrientationToRequest();
            // NONE shows the invalid-articles toast and finishes before any orientation is
            // requested.
            if (folioOrientations == SupportedOrientations.NONE) {
                DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.toast_invalid_articles_error));
                finish();
                return;
            }

            Orientation currentOrientation = _deviceUtils.getCurrentOrientation();
            // Example: a PORTRAIT_ONLY folio opened while the device is in LANDSCAPE sets the flag
            // to true; for any other supported-orientation value the flag keeps its false default.
            if (folioOrientations == SupportedOrientations.PORTRAIT_ONLY) {
                _activityNeedsRotation = currentOrientation == Orientation.LANDSCAPE;
            } else if (folioOrientations == SupportedOrientations.LANDSCAPE_ONLY) {
                _activityNeedsRotation = currentOrientation == Orientation.PORTRAIT;
            }

            // Set the activity to the folio orientation
            _deviceUtils.setRequestedOrientation(this, folioOrientations);

            // When a rotation is pending, the requested orientation change triggers
            // onConfigurationChanged, which recreates the activity; the new instance finds
            // matching orientation and runs this setup then.
            if (!_activityNeedsRotation) {

                // Initialize navigation controller
                _navigationController.setCurrentFolio(startupFolio);
                // These two signals keep the back button's visibility in step with the navigation
                // controller's saved positions.
                _navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
                _navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

                // Create the folio controller
                _folioViewController = _controllerFactory.createFolioController(startupFolio, this);

                // Get the content view generated by the sub-controller
                _contentView = (FolioDrawerLayout) _folioViewController.getView();

                // Set the content view
                setContentView(_contentView);

                // Update gesture listener
                _gestureListener.setRoot(_contentView);
                // Single taps not consumed by the content toggle the HUD and report themselves
                // handled; double taps return false so they stay unhandled.
                _gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                        boolean retVal = false;
                        if (_hudController != null) {
                            if (_hudController.hudIsVisible()) {
                                _hudController.hideHud();
                            } else {
                                _hudController.showHud();
                            }
                            retVal = true;
                        }
                        return retVal;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent motionEvent) {
                        return false;
                    }
                    @Override
                    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                        return false;
                    }
                });

                // Start parsing operation
                final String lazyParseFolioId = startupFolio.getId();
                // At the beginning, a right-binding folio focuses its last article and others
                // focus the first. Example: ten articles with right binding give 10 - 1 = 9.
                // Otherwise the saved scroll position's focus index is used.
                final int focusIndex;
                if (startupFolio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
                    focusIndex = startupFolio.isRightBinding() ? startupFolio.getArticles().size() - 1 : 0;
                } else {
                    focusIndex = startupFolio.getScrollPosition().getFocusIndex();
                }

                // Any earlier parse is cancelled before replacement so only one is tracked.
                // Starting inside the lock means that even if the operation finishes at once on
                // the executor, its handler blocks on the lock until the field has been assigned,
                // and then clears it.
                synchronized (_folioParseOperationLock) {
                    if (_folioParseOperation != null) {
                        _folioParseOperation.cancel();
                        _folioParseOperation = null;
                    }

                    _folioParseOperation = _operationFactory.createFolioParseOperation(startupFolio, focusIndex);
                    _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

                    DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", lazyParseFolioId);

                    try {
                        _folioParseOperation.start(_executor);
                    } catch (Operation.DoubleStartException e) {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    }
                }

            }
        } else {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
            finish();
            return;
        }
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Be sure hud is hidden
        _hudController.hideHud();
    }

    @Override
	public void onLowMemory() {
		super.onLowMemory();
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch reaching the activity goes through the injected gesture detector, and its
        // return value is reported as whether the event was consumed.
        return _gestureDetector.onTouchEvent(ev);
    }

	private Folio getFolioFromExtras(Bundle extras) {

		Folio result = null;

		if (extras == null) {
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
		} else {
            final String folioId = extras.getString(ARG_FOLIO_ID);
            if (folioId != null) {
                // Null when the library model has no folio under that id.
                result = _libraryModel.getFolios().get(folioId);
            } else {
                final Object folioDirObject = extras.get(ARG_FOLIO_DIR);
                if (folioDirObject == null) {
                    DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
                } else {
                    final Object folioSchemeObject = extras.get(ARG_FOLIO_SCHEME);
                    String folioScheme = folioSchemeObject instanceof String ? (String)folioSchemeObject : FOLIO_DEFAULT_SCHEME;

                    final Object manifestNameObject = extras.get(ARG_FOLIO_MANIFEST);
                    String manifestName = manifestNameObject instanceof String ? (String)manifestNameObject : "Folio.xml";

                    // A Uri directory extra is used as is, and any other type is converted with
                    // toString and prefixed with the scheme.
                    Uri folioUri = folioDirObject instanceof Uri ? (Uri)folioDirObject : Uri.parse(folioScheme + "://" + folioDirObject.toString());
                    Uri folioManifestUri = Uri.withAppendedPath(folioUri,  manifestName);

                    Context context = getApplicationContext();

                    try {
                        InputStream is = context.getContentResolver().openInputStream(folioManifestUri);
                        result = _folioXmlReader.readTopLevelFolioXml(is, folioUri);

                        try {
                            // set installed flag on all Folio related objects
                            final Field modificationKeyField = ContentImpl.class.getDeclaredField("modificationKey");
                            modificationKeyField.setAccessible(true);
                            ModificationKey transactionKey = (ModificationKey)modificationKeyField.get(result);
                            result.setInstalled(transactionKey, true);
                            for (String partId : result.getPartsMap().keySet()) {
                                final FolioPart folioPart = result.getPartsMap().get(partId);
                                folioPart.setInstalled(transactionKey, true);
                            }
                        } catch (Exception e) {
                            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                            result = null;
                        }

                    } catch (FolioReaderException e) {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    } catch (FileNotFoundException e) {
                        DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
                    }
                }
            }
		}

		return result;
	}

	@Override
    protected void onPause() {
        super.onPause();

		// Persisting runs on the background executor so the database write happens off the main
		// thread; an SQLException is only logged.
		final Folio folio = _viewModel.getCurrentFolio();
		if (folio != null) {
			_executor.execute(new Runnable() {
				@Override
				public void run() {
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
					try {
						folio.persist();
					} catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
				}
			});
		}

		// The media playback manager is notified on every pause, including when no folio is set.
		_mediaPlaybackManager.onActivityPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Teardown happens only when finishing, not when the activity is recreated for rotation or
		// a new intent. It cancels any running parse, destroys the controller, releases the
		// bitmap, renderer and pool resources, and clears the view model's folio.
		if (isFinishing()) {
			synchronized (_folioParseOperationLock) {
				if (_folioParseOperation != null) {
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			if (_folioViewController != null) {
				_folioViewController.onDestroy();
                _folioViewController = null;
			}

			_bitmapFactory.releaseResources();
			_rendererFactory.releaseResources();
			_bitmapPool.drain();
			_viewModel.setCurrentFolio(null);
		}
	}

    // Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added only once the folio controller exists; returning true regardless still
        // lets the menu show.
        if (_folioViewController != null) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.activity_folio, menu);

            menu.removeItem(R.id.menu_about);

            _backButton = menu.findItem(R.id.back_button);
            // Initial visibility comes from the navigation controller; the two signal handlers
            // update it afterwards.
            _backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
        }
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns to the library, back_button jumps to the last saved reading position, and
		// toc_button toggles the drawer; anything else goes to the superclass.
		switch (item.getItemId()) {
        case android.R.id.home:
			_navigationController.gotoLibrary();
			return true;
        case R.id.menu_about:
            showAboutDialog();
            return true;
       case R.id.back_button:
            _navigationController.goToLastSavedPosition();
            return true;
       case R.id.toc_button:
            toggleToc();
            return true;
        default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must precede recreate so the new instance's onCreate reads the new intent's
		// extras.
		setIntent(intent);
		recreate();
	}

	/**
	 * The error itself is not shown; runOnUiThread is used because finish and the toast must run
	 * on the UI thread whichever thread delivered the parse result.
	 */
	private void postParseError(@SuppressWarnings("unused") Throwable error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.toast_invalid_articles_error));
				finish();
			}
		});
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recreates only while a rotation is pending, so the new instance, now in the folio's
        // orientation, completes the setup skipped in onCreate.
        if (_activityNeedsRotation) {
            recreate();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware menu key toggles the table of contents instead of going to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleToc();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The table of contents is the left drawer of the content view; the HUD is hidden whether or
     * not the content view exists.
     */
    private void toggleToc() {
        if (_contentView != null) {
            if (_contentView.isDrawerOpen(Gravity.LEFT)) {
                _contentView.closeDrawer(Gravity.LEFT);
            } else {
                _contentView.openDrawer(Gravity.LEFT);
            }
        }
        //Hide HUD
        _hudController.hideHud();
    }

    private void showAboutDialog() {
        final Folio folio = _viewModel.getCurrentFolio();
        if (folio != null) {
            // The dialog text is the folio's local storage id followed by the id of the article at
            // the current focus index.
            String message = "Folio ID: " + folio.getLocalStorageId()+"\n";
            int articleIndex = folio.getScrollPosition().getFocusIndex();
            Article a = folio.getArticles().get(articleIndex);
            message += "Article ID: " + a.getLocalStorageId();

            // The dialog is built on the activity reported by MainApplication, not on this one,
            // and is skipped with a log entry when that is null.
            Activity activity = MainApplication.getCurrentActivity();
            if(activity != null) {
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(R.string.alert_ok,null)
                        .show();
            } else {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
            }
        }
    }

}
