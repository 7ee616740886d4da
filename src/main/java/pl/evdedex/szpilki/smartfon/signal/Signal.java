package pl.evdedex.szpilki.smartfon.signal;

import java.util.ArrayList;
import java.util.List;

/**
 * A typed event. Handlers run synchronously on the dispatching thread; they may add or remove
 * handlers while a dispatch is under way, which takes effect from the next dispatch.
 */
public class Signal<T> {

    /**
     * Receives what a signal dispatches.
     */
    public interface Handler<T> {
        void onDispatch(T value);
    }

    private final List<Handler<T>> _handlers = new ArrayList<Handler<T>>();
    private final List<Handler<T>> _onceHandlers = new ArrayList<Handler<T>>();

    public synchronized void add(Handler<T> handler) {
        if (!_handlers.contains(handler)) {
            _handlers.add(handler);
        }
    }

    /**
     * The handler runs on the next dispatch only.
     */
    public synchronized void addOnce(Handler<T> handler) {
        if (!_onceHandlers.contains(handler)) {
            _onceHandlers.add(handler);
        }
    }

    public synchronized void remove(Handler<T> handler) {
        _handlers.remove(handler);
        _onceHandlers.remove(handler);
    }

    public void dispatch(T value) {
        List<Handler<T>> handlers;
        synchronized (this) {
            handlers = new ArrayList<Handler<T>>(_handlers);
            handlers.addAll(_onceHandlers);
            _onceHandlers.clear();
        }
        for (Handler<T> handler : handlers) {
            handler.onDispatch(value);
        }
    }
}
