/*
 * Holds the library in memory: folios keyed by id and subscriptions keyed by hash key, both in
 * synchronized maps that keep insertion order. The constructor fills the maps from the persistence
 * manager. After that, callers change the library only through methods that first check a
 * ModificationKey, and each change dispatches a one-element PropertyChange list on the changed
 * signal. persist() writes every folio and subscription back one by one.
 */
package pl.evdedex.szpilki.smartfon.library.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.PropertyChange;
import pl.evdedex.szpilki.smartfon.model.Subscription;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationOwner;

/**
 * The library: every known folio by id and every subscription by hash key. It starts with what
 * was persisted.
 */
@Singleton
public class LibraryModel implements OperationOwner {

    private final PersistenceManager _persistenceManager;
    /**
     * LinkedHashMap keeps the order in which ids were first put. Putting an id again replaces its
     * folio but keeps its place. Single calls on the map are synchronized, but iterating needs a
     * lock on the map itself, as persist takes.
     */
    private final Map<String, Folio> _folios = Collections.synchronizedMap(new LinkedHashMap<String, Folio>());
    private final Map<String, Subscription> _subscriptions = Collections.synchronizedMap(new LinkedHashMap<String, Subscription>());
    private final Signal<List<PropertyChange<LibraryModel>>> _changedSignal = new Signal<List<PropertyChange<LibraryModel>>>();
    /**
     * The field is volatile so that every thread reads the latest operation without taking a lock.
     */
    private volatile Operation<?> _currentStateChangingOperation;

    @Inject
    public LibraryModel(PersistenceManager persistenceManager) {
        _persistenceManager = persistenceManager;
        // A load failure is only logged, and the maps keep whatever was read before it. For
        // example, if loadSubscriptions throws, the folios stay and the subscriptions map remains
        // empty.
        try {
            for (Folio folio : persistenceManager.loadFolios()) {
                _folios.put(folio.getId(), folio);
            }
            for (Subscription subscription : persistenceManager.loadSubscriptions()) {
                _subscriptions.put(subscription.getHashKey(), subscription);
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Could not load the library");
        }
    }

    /**
     * Returns the live synchronized map rather than a copy, so anyone iterating it must
     * synchronize on it.
     */
    public Map<String, Folio> getFolios() {
        return _folios;
    }

    public Map<String, Subscription> getSubscriptions() {
        return _subscriptions;
    }

    public void addFolios(ModificationKey key, List<Folio> folios) {
        ModificationKey.check(key);
        for (Folio folio : folios) {
            _folios.put(folio.getId(), folio);
        }
        // Each call sends exactly one change event, even when the list was empty.
        dispatchChange("folios");
    }

    public void removeFolios(ModificationKey key, List<Folio> folios) {
        ModificationKey.check(key);
        for (Folio folio : folios) {
            // Removal goes by id, so any folio with the same id is removed. Ids that are not
            // present are ignored.
            _folios.remove(folio.getId());
        }
        dispatchChange("folios");
    }

    public void addSubscriptions(ModificationKey key, List<Subscription> subscriptions) {
        ModificationKey.check(key);
        for (Subscription subscription : subscriptions) {
            _subscriptions.put(subscription.getHashKey(), subscription);
        }
        dispatchChange("subscriptions");
    }

    /**
     * Saves every folio and subscription of the library.
     */
    public void persist() throws SQLException {
        List<Folio> folios;
        List<Subscription> subscriptions;
        // Snapshots are taken under each map's own lock, and the slow saves run after the locks
        // are released, so other threads can change the library meanwhile.
        synchronized (_folios) {
            folios = new ArrayList<Folio>(_folios.values());
        }
        synchronized (_subscriptions) {
            subscriptions = new ArrayList<Subscription>(_subscriptions.values());
        }
        // The first SQLException ends the loop and propagates, which leaves the remaining folios
        // and all subscriptions unsaved.
        for (Folio folio : folios) {
            folio.persist();
        }
        for (Subscription subscription : subscriptions) {
            subscription.persist();
        }
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }

    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation) {
        ModificationKey.check(key);
        // The check compares references, so setting the same operation again sends no event.
        if (_currentStateChangingOperation != operation) {
            _currentStateChangingOperation = operation;
            dispatchChange("currentStateChangingOperation");
        }
    }

    private void dispatchChange(String propertyName) {
        // Each event names the changed property and has this model as its source.
        _changedSignal.dispatch(Arrays.asList(new PropertyChange<LibraryModel>(propertyName, this)));
    }
}
