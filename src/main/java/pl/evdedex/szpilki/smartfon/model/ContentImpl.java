package pl.evdedex.szpilki.smartfon.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;
import pl.evdedex.szpilki.smartfon.utils.operation.OperationOwner;

/**
 * Base of the folio and its parts: identity, installed state, the operation that is changing it,
 * and the signal that names the properties that changed.
 */
public abstract class ContentImpl<T extends ContentImpl<T>> implements OperationOwner {

    private final ModificationKey modificationKey = ModificationKey.modelKey();

    /**
     * Where the content lives on the device, unique among stored objects of one kind.
     */
    @DatabaseField(id = true)
    protected String _localStorageId;

    @DatabaseField
    protected String _id;

    @DatabaseField
    protected volatile boolean _isInstalled;

    private volatile Operation<?> _currentStateChangingOperation;

    private final Signal<List<PropertyChange<T>>> _changedSignal = new Signal<List<PropertyChange<T>>>();

    public String getId() {
        return _id;
    }

    public String getLocalStorageId() {
        return _localStorageId;
    }

    public boolean isInstalled() {
        return _isInstalled;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        ModificationKey.check(key);
        if (_isInstalled != installed) {
            _isInstalled = installed;
            dispatchChanges(Arrays.asList("isInstalled"));
        }
    }

    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation) {
        ModificationKey.check(key);
        if (_currentStateChangingOperation != operation) {
            _currentStateChangingOperation = operation;
            dispatchChanges(Arrays.asList("currentStateChangingOperation"));
        }
    }

    public Signal<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Dispatches the named properties as changed; returns false, dispatching nothing, for none.
     */
    @SuppressWarnings("unchecked")
    protected boolean dispatchChanges(List<String> propertyNames) {
        if (propertyNames.isEmpty()) {
            return false;
        }
        List<PropertyChange<T>> changes = new ArrayList<PropertyChange<T>>();
        for (String name : propertyNames) {
            changes.add(new PropertyChange<T>(name, (T) this));
        }
        _changedSignal.dispatch(changes);
        return true;
    }
}
