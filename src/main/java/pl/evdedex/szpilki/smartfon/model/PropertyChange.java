package pl.evdedex.szpilki.smartfon.model;

/**
 * One property of a model object that changed, as its changed signal reports it.
 */
public class PropertyChange<T> {
    private final String _propertyName;
    private final T _changedObject;

    public PropertyChange(String propertyName, T changedObject) {
        _propertyName = propertyName;
        _changedObject = changedObject;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public T getChangedObject() {
        return _changedObject;
    }
}
