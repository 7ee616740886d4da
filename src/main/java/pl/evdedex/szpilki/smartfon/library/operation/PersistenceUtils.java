package pl.evdedex.szpilki.smartfon.library.operation;

/**
 * Helpers the library operations use to store model changes.
 */
public class PersistenceUtils {
}
