package pl.evdedex.szpilki.smartfon.utils.operation;

/**
 * The states of an Operation.
 */
public enum OperationState {
    INITIALIZED,
    ACTIVE,
    PAUSED,
    SUSPENDED,
    CANCELLED,
    FAILED,
    COMPLETED
}
