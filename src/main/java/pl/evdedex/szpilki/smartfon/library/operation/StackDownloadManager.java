/*
 * Runs folio downloads one at a time, giving priority to the newest, and opens a folio by itself
 * when its download finishes while the library screen is showing. Downloads reach the manager
 * through monitor, which attaches a state-change handler. An active download goes to the front of
 * a deque after the previous front is paused, and the head of the deque is the one running. When
 * the head finishes, the done handler removes it and resumes or starts the next entry, and an
 * explicit resume of a queued download moves that download to the front. The deque also serves as
 * the lock for the auto-open state, which activity lifecycle callbacks reset on every resume and
 * pause.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.List;

import javax.inject.Inject;

import net.jcip.annotations.GuardedBy;

import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.library.FolioOpenController;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.PropertyChange;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationOwner;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationState;

public class StackDownloadManager implements DownloadManager, Application.ActivityLifecycleCallbacks {

    private final DpsLogCategory                                           LOG_CAT              = DpsLogCategory.DOWNLOAD;

    @Inject BackgroundExecutor                                             _executor            = null;
    @Inject FolioOpenController                                            _folioOpenController = null;

    /**
     * Stack of downloads with the running one at the head and the ones it displaced behind it,
     * newest first; its monitor also guards the two fields below and every internal method.
     */
    private ArrayDeque<BaseFolioDownload<?>>                               _downloadDeque       = new ArrayDeque<BaseFolioDownload<?>>();
    /**
     * Owner of the last download pushed to the front, and the only folio that may open
     * automatically; cleared once it opens or when any activity resumes or pauses.
     */
    private @GuardedBy("_downloadDeque") OperationOwner                    _mostRecentlyDownloaded = null;
    /**
     * Foreground activity as tracked by the lifecycle callbacks; null between a pause and the next
     * resume.
     */
    private @GuardedBy("_downloadDeque") Activity                          _currentActivity     = null;

    /**
     * Requires the application context to be MainApplication, whose graph injects this object's
     * fields and which delivers the lifecycle callbacks from then on.
     */
    @Inject
    public StackDownloadManager(Context context) {
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
        ((MainApplication) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);

        // Seeds the foreground activity, because an activity resumed before registration produces
        // no callback here.
        _currentActivity = MainApplication.getCurrentActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Any activity change drops the pending auto-open, so a download that completes after the
        // user has left a screen and come back does not open by itself.
        synchronized (_downloadDeque) {
            _currentActivity = activity;
            _mostRecentlyDownloaded = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (_downloadDeque) {
            // With no foreground activity the LibraryActivity check in tryOpenFolio fails until
            // the next resume.
            _currentActivity = null;
            _mostRecentlyDownloaded = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @GuardedBy("_downloadDeque")
    private void tryOpenFolio(Folio folio) {
        // Example: monitor pushes a download and records its folio here; if that folio completes
        // while a LibraryActivity is resumed and the controller allows it, the folio opens once,
        // and clearing the field keeps a later isViewable change from opening it again.
        if (folio.equals(_mostRecentlyDownloaded) && _currentActivity instanceof LibraryActivity) {
            if (_folioOpenController.canAutoOpenFolio(folio)) {
                _mostRecentlyDownloaded = null;
                _folioOpenController.openFolio(folio);
            }
        }
    }

    @GuardedBy("_downloadDeque")
    private boolean internalPause(BaseFolioDownload<?> download) {
        boolean paused = false;
        if (download != null) {
            // The download is marked as paused by another download, and its handlers are detached
            // before pausing, so while it waits its folio changes and completion no longer reach
            // this manager.
            download.trackPausedByAnotherDownload();
            removeSignalHandlers(download);
            paused = download.pause();
        }

        // A null download, as from peek on an empty deque, yields false and changes nothing.
        return paused;
    }

    @GuardedBy("_downloadDeque")
    private boolean internalStart(BaseFolioDownload<?> download) {
        boolean started = false;
        if (download != null) {
            addSignalHandlers(download);
            // A paused download is resumed and a fresh one is started on the executor; handlers
            // are attached first so signals raised during the start are not missed.
            if (download.isPaused()) {
                started = download.resume();
            } else if (download.isCancelled()) { // we have no choice but to signal that it's been handled via starting so the handler can remove it
                started = true;
            } else {
                try {
                    download.start(_executor);
                    started = true;
                } catch (Operation.DoubleStartException e) {
                    // Should not happen at all
                    DpsLog.w(LOG_CAT, e, "Unexpected double start");
                }
            }

            // A download that could not be started or resumed keeps no handlers, leaving the
            // caller free to drop it from the deque.
            if (!started) {
                removeSignalHandlers(download);
            }
        }

        return started;
    }

    /**
     * Assumes the download's owner is a Folio; any other owner type fails the cast. The done
     * handler goes last: on a download that has already ended it runs at once and detaches both.
     */
    private void addSignalHandlers(BaseFolioDownload<?> download) {
        ((Folio) download.getOwner()).getChangedSignal().add(_changeHandler);
        download.getWorkDoneSignal().add(_doneHandler);
    }

    private void removeSignalHandlers(BaseFolioDownload<?> download) {
        // Reverse of addSignalHandlers, with the same requirement that the owner is a Folio.
        download.getWorkDoneSignal().remove(_doneHandler);
        ((Folio) download.getOwner()).getChangedSignal().remove(_changeHandler);
    }

    // =========================================================================
    // INTERFACE METHODS
    // =========================================================================

    @Override
    public void monitor(BaseFolioDownload<?> download) {
        // Downloads that are already done are ignored and never enter the deque.
        if (!download.isDone()) {
            DpsLog.d(LOG_CAT, "[FolioDownload - %9s] start to monitor Folio=[%s]", download.getState(), download.getFolioName());
            // All we are pretty much concerned about is the current state
            download.getStateChangeSignal().add(_stateChangeHandler);

            // Only an active download claims the deque; a paused or unstarted one just gets the
            // state handler, which pushes it later if it becomes active.
            if (download.isActive()) {
                synchronized (_downloadDeque) {
                    // The current head is paused before the new download is pushed in front of it,
                    // so the old head resumes when the new one finishes.
                    internalPause(_downloadDeque.peek());
                    _downloadDeque.addFirst(download);
                    addSignalHandlers(download);
                    // Makes this folio the one eligible for auto-open, replacing any earlier
                    // candidate.
                    _mostRecentlyDownloaded = download.getOwner();
                }
            }
        }
    }

    // =========================================================================
    // HANDLERS
    // =========================================================================

    private final Signal.Handler<List<PropertyChange<Folio>>> _changeHandler     = new Signal.Handler<List<PropertyChange<Folio>>>() {

                                                                                     @Override
                                                                                     public void onDispatch(List<PropertyChange<Folio>> changes) {
                                                                                         // Reacts only to isViewable changes; any other
                                                                                         // property name is ignored.
                                                                                         for (PropertyChange<Folio> change : changes) {
                                                                                             if (change.getPropertyName().equals("isViewable")) {
                                                                                                 Folio folio = change.getChangedObject();
                                                                                                 DpsLog.d(LOG_CAT, "folio %s is VIEWABLE. try to auto open it", folio);
                                                                                                 synchronized (_downloadDeque) {
                                                                                                     tryOpenFolio(folio);
                                                                                                 }
                                                                                             }
                                                                                         }
                                                                                     }
                                                                                 };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _doneHandler               = new Signal.Handler<Operation<FolioDownloadProgress>>() {

                                                                                                 @Override
                                                                                                 public void onDispatch(Operation<FolioDownloadProgress> operation) {
                                                                                                     // State and error are read once, for logging and for
                                                                                                     // the COMPLETED check at the end.
                                                                                                     OperationState state = operation.getState();
                                                                                                     Throwable error = operation.getThrowable();
                                                                                                     String folioName = ((BaseFolioDownload<?>) operation).getFolioName();
                                                                                                     if (error == null) {
                                                                                                         DpsLog.d(LOG_CAT, "[FolioDownload - %9s] Folio=[%s]", state, folioName);
                                                                                                     } else {
                                                                                                         DpsLog.d(LOG_CAT, error, "[FolioDownload - %9s] Folio=[%s]", state, folioName);
                                                                                                     }

                                                                                                     synchronized (_downloadDeque) {
                                                                                                         // Only the head advances the queue; a download that
                                                                                                         // ends elsewhere in the deque stays in place for
                                                                                                         // now.
                                                                                                         if (operation.equals(_downloadDeque.peek())) {
                                                                                                             BaseFolioDownload<?> finished = _downloadDeque.poll();
                                                                                                             removeSignalHandlers(finished);
                                                                                                             // Just remove any and all old
                                                                                                             // folios if they fail
                                                                                                             while (!internalStart(_downloadDeque.peek())) {
                                                                                                                 if (_downloadDeque.poll() == null) {
                                                                                                                     break;
                                                                                                                 }
                                                                                                             }
                                                                                                         }
                                                                                                     }

                                                                                                     // Auto-open is tried only for COMPLETED, whether or
                                                                                                     // not the download was the head; cancelled or failed
                                                                                                     // downloads never open.
                                                                                                     if (state.equals(OperationState.COMPLETED)) {
                                                                                                         Folio folio = (Folio) operation.getOwner();
                                                                                                         DpsLog.d(LOG_CAT, "folio %s download is COMPLETED. try to auto open it", folio);
                                                                                                         synchronized (_downloadDeque) {
                                                                                                             tryOpenFolio(folio);
                                                                                                         }
                                                                                                     }
                                                                                                 }
                                                                                             };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _stateChangeHandler        = new Signal.Handler<Operation<FolioDownloadProgress>>() {

                                                                                                 @Override
                                                                                                 public void onDispatch(Operation<FolioDownloadProgress> operation) {
                                                                                                     // Once the download is done this handler detaches
                                                                                                     // itself, leaving the queue work for that case to
                                                                                                     // _doneHandler.
                                                                                                     if (operation.isDone()) {
                                                                                                         operation.getStateChangeSignal().remove(this);
                                                                                                     } else {
                                                                                                         OperationState state = operation.getState();
                                                                                                         String folioName = ((BaseFolioDownload<?>) operation).getFolioName();

                                                                                                         if (operation.isActive()) {
                                                                                                             synchronized (_downloadDeque) {
                                                                                                                 BaseFolioDownload<?> old = _downloadDeque.peek();
                                                                                                                 // The head becoming active is the normal start or
                                                                                                                 // resume driven by this manager, so it is only
                                                                                                                 // logged.
                                                                                                                 if (operation.equals(_downloadDeque.peek())) {
                                                                                                                     DpsLog.d(LOG_CAT, "[FolioDownload - %9s] Folio=[%s]", state, folioName);
                                                                                                                 } else {
                                                                                                                     // This was an explicit resume
                                                                                                                     // of a currently paused folio

                                                                                                                     DpsLog.d(LOG_CAT, "[FolioDownload - %9s] Folio=[%s] explicit", state, folioName);
                                                                                                                     // The former head is paused and the resumed download
                                                                                                                     // is moved to the front, removed first so the deque
                                                                                                                     // holds it only once.
                                                                                                                     internalPause(old);

                                                                                                                     if (_downloadDeque.contains(operation)) {
                                                                                                                         _downloadDeque.remove(operation);
                                                                                                                     }

                                                                                                                     _downloadDeque.addFirst((BaseFolioDownload<?>) operation);
                                                                                                                     addSignalHandlers((BaseFolioDownload<?>) operation);
                                                                                                                     // The explicitly resumed folio becomes the auto-open
                                                                                                                     // candidate.
                                                                                                                     _mostRecentlyDownloaded = operation.getOwner();
                                                                                                                 }
                                                                                                             }
                                                                                                         } else if (operation.isPaused()) {
                                                                                                             // A pause is only logged; the deque and its order
                                                                                                             // stay as they are.
                                                                                                             DpsLog.d(DpsLogCategory.DOWNLOAD, "[FolioDownload - %9s] Folio=[%s]", state, folioName);
                                                                                                         }
                                                                                                     }
                                                                                                 }
                                                                                             };
}
