/*
 * Runs a background job through a state machine whose state is guarded by the operation's own
 * monitor. start() marks the operation started, moves it from INITIALIZED to ACTIVE and hands it
 * to the executor, which calls run(). run() registers a state-changing operation with its owner,
 * checks for interruption, runs doWork and turns its outcome into a final state before clearing
 * the owner and dispatching the state-change and work-done signals. cancel, suspend, pause and
 * resume go through setState, which dispatches the state-change signal and then wakes any doWork
 * blocked in checkForInterruption.
 */
package pl.evdedex.szpilki.smartfon.utils.operation;

import java.util.concurrent.CancellationException;

import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;

/**
 * Base of every background job. doWork runs once, on the executor after start() or on the calling
 * thread through run(); it may be paused, suspended or cancelled at its checkForInterruption calls.
 */
public abstract class Operation<T> implements Runnable {

    /**
     * Thrown by a second start().
     */
    public static class DoubleStartException extends Exception {
        private static final long serialVersionUID = 1L;

        public DoubleStartException(String message) {
            super(message);
        }
    }

    /**
     * Thrown out of doWork by checkForInterruption once the operation is suspended.
     */
    public static class SuspensionException extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    /**
     * pause() returns false unless a subclass sets this to true.
     */
    protected boolean _isPausable = false;
    /**
     * When false, cancel() always returns false.
     */
    protected boolean _isCancelable = true;
    protected boolean _isDeterminate = false;
    /**
     * The same key is handed to the owner both when the operation becomes its current one and when
     * it is cleared.
     */
    protected final ModificationKey _key = ModificationKey.modelKey();

    /**
     * Only when this is true, and an owner is set, does run() register the operation with the
     * owner.
     */
    private final boolean _isStateChanging;
    private final Signal<Operation<T>> _workDoneSignal = new WorkDoneSignal();
    private final Signal<Operation<T>> _stateChangeSignal = new Signal<Operation<T>>();
    private OperationState _state = OperationState.INITIALIZED;
    private boolean _started = false;
    private OperationOwner _owner;
    private Throwable _throwable;
    /**
     * volatile so getProgress on another thread sees the last update without taking the lock.
     */
    private volatile T _progress;

    public Operation(boolean isStateChanging) {
        _isStateChanging = isStateChanging;
    }

    /**
     * Called by whoever creates the operation, once its members are injected.
     */
    public void postConstruct() {
    }

    protected abstract void doWork() throws Throwable;

    /**
     * The flag is tested and set under one lock, so of two racing calls only one gets past; the
     * loser throws before touching the executor. Activating first means the state is ACTIVE, and
     * listeners have heard it, before the job is even queued.
     */
    public void start(BackgroundExecutor executor) throws DoubleStartException {
        synchronized (this) {
            if (_started) {
                throw new DoubleStartException("Operation already started: " + this);
            }
            _started = true;
        }
        activate();
        executor.execute(this);
    }

    @Override
    public void run() {
        // Marks the operation started even when run() is called directly, so a later start()
        // throws.
        synchronized (this) {
            _started = true;
        }
        // A no-op after start(), and also when the operation was cancelled while queued: cancel()
        // moves INITIALIZED to CANCELLED, activate leaves it, and the check below throws before
        // doWork.
        activate();
        if (_isStateChanging && _owner != null) {
            _owner.setCurrentStateChangingOperation(_key, this);
        }
        Throwable throwable = null;
        try {
            // An operation suspended or cancelled while queued never enters doWork; one paused
            // while queued waits here.
            checkForInterruption(true);
            doWork();
        } catch (Throwable t) {
            throwable = t;
        }
        synchronized (this) {
            // Cancellation wins over suspension, which wins over failure, and the state is read as
            // well as the exception: if cancel() lands and doWork then throws an IOException, the
            // result is CANCELLED and _throwable stays null.
            if (throwable instanceof CancellationException || _state == OperationState.CANCELLED) {
                _state = OperationState.CANCELLED;
            } else if (throwable instanceof SuspensionException || _state == OperationState.SUSPENDED) {
                _state = OperationState.SUSPENDED;
            } else if (throwable != null) {
                _throwable = throwable;
                _state = OperationState.FAILED;
            } else {
                _state = OperationState.COMPLETED;
            }
        }
        // The owner is cleared before the signals, so their handlers already see no current
        // operation.
        if (_isStateChanging && _owner != null) {
            _owner.setCurrentStateChangingOperation(_key, null);
        }
        // The final state is set directly rather than through setState, so its change is
        // dispatched here by hand, before work-done.
        _stateChangeSignal.dispatch(this);
        _workDoneSignal.dispatch(this);
    }

    /**
     * SUSPENDED and PAUSED are not done, so either may still be cancelled; a paused doWork is
     * woken by setState and throws CancellationException.
     */
    public boolean cancel() {
        synchronized (this) {
            if (!_isCancelable || isDone()) {
                return false;
            }
        }
        return setState(OperationState.CANCELLED);
    }

    public boolean suspend() {
        synchronized (this) {
            if (_state != OperationState.ACTIVE && _state != OperationState.PAUSED) {
                return false;
            }
        }
        return setState(OperationState.SUSPENDED);
    }

    /**
     * Takes effect only at doWork's next checkForInterruption(true) call.
     */
    public boolean pause() {
        synchronized (this) {
            if (!_isPausable || _state != OperationState.ACTIVE) {
                return false;
            }
        }
        return setState(OperationState.PAUSED);
    }

    /**
     * setState's notifyAll releases the doWork waiting in checkForInterruption.
     */
    public boolean resume() {
        synchronized (this) {
            if (_state != OperationState.PAUSED) {
                return false;
            }
        }
        return setState(OperationState.ACTIVE);
    }

    /**
     * Throws CancellationException once cancelled and SuspensionException once suspended; while
     * paused it blocks, when asked to, until the operation is resumed or ended.
     */
    protected void checkForInterruption(boolean waitWhilePaused) throws InterruptedException {
        synchronized (this) {
            // wait() releases the monitor so setState can change the state, and the loop rechecks
            // it after every wake-up. When waitWhilePaused is false, a paused operation neither
            // blocks nor throws.
            while (waitWhilePaused && _state == OperationState.PAUSED) {
                wait();
            }
            if (_state == OperationState.CANCELLED) {
                throw new CancellationException();
            }
            if (_state == OperationState.SUSPENDED) {
                throw new SuspensionException();
            }
        }
    }

    /**
     * Stores the value without locking and without dispatching any signal.
     */
    protected void updateProgress(T progress) {
        _progress = progress;
    }

    public T getProgress() {
        return _progress;
    }

    public synchronized Throwable getThrowable() {
        return _throwable;
    }

    public synchronized OperationState getState() {
        return _state;
    }

    public synchronized boolean isDone() {
        return _state == OperationState.COMPLETED || _state == OperationState.FAILED || _state == OperationState.CANCELLED;
    }

    public synchronized boolean isActive() {
        return _state == OperationState.ACTIVE;
    }

    public synchronized boolean isPaused() {
        return _state == OperationState.PAUSED;
    }

    public synchronized boolean isCancelled() {
        return _state == OperationState.CANCELLED;
    }

    public void setOwner(OperationOwner owner) {
        _owner = owner;
    }

    public OperationOwner getOwner() {
        return _owner;
    }

    public Signal<Operation<T>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<T>> getStateChangeSignal() {
        return _stateChangeSignal;
    }

    private void activate() {
        synchronized (this) {
            if (_state != OperationState.INITIALIZED) {
                return;
            }
        }
        setState(OperationState.ACTIVE);
    }

    /**
     * Dispatched once, when the work has ended; a handler added after that runs at once, so one
     * that comes late (the download manager's, on a download cancelled while paused) still hears.
     */
    private class WorkDoneSignal extends Signal<Operation<T>> {
        /**
         * Guarded by the inner signal's own monitor, not by the operation's.
         */
        private boolean _dispatched = false;

        @Override
        public void add(Handler<Operation<T>> handler) {
            // A late handler is called at once on the caller's thread, outside the lock.
            if (!addUnlessDispatched(handler, false)) {
                handler.onDispatch(Operation.this);
            }
        }

        @Override
        public void addOnce(Handler<Operation<T>> handler) {
            if (!addUnlessDispatched(handler, true)) {
                handler.onDispatch(Operation.this);
            }
        }

        @Override
        public void dispatch(Operation<T> operation) {
            synchronized (this) {
                // The flag is raised before the handlers run, so a handler added during dispatch
                // is called directly rather than queued and never reached.
                _dispatched = true;
            }
            super.dispatch(operation);
        }

        /**
         * Returns true only when the handler was registered for the coming dispatch.
         */
        private synchronized boolean addUnlessDispatched(Handler<Operation<T>> handler, boolean once) {
            if (!_dispatched) {
                if (once) {
                    super.addOnce(handler);
                } else {
                    super.add(handler);
                }
            }
            return !_dispatched;
        }
    }

    /**
     * Listeners hear of the new state before a paused doWork is woken to act on it.
     */
    private boolean setState(OperationState state) {
        synchronized (this) {
            // Setting the current state again reports false and dispatches nothing.
            if (_state == state) {
                return false;
            }
            _state = state;
        }
        // Dispatched outside the lock, so handlers may call back into the operation.
        _stateChangeSignal.dispatch(this);
        synchronized (this) {
            // notifyAll must hold the monitor it wakes waiters on.
            notifyAll();
        }
        return true;
    }
}
