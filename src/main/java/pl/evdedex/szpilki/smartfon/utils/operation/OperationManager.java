package pl.evdedex.szpilki.smartfon.utils.operation;

/**
 * Keeps track of running operations (named in ApplicationModule's injects).
 */
public class OperationManager {
}
