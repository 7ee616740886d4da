package pl.evdedex.szpilki.smartfon.utils.operation;

import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * What an operation works on. A state-changing operation is its owner's current one while it runs.
 */
public interface OperationOwner {
    void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation);
}
