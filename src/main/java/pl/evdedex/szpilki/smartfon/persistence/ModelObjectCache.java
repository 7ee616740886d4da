package pl.evdedex.szpilki.smartfon.persistence;

/**
 * A cache of model objects loaded from the database.
 */
public class ModelObjectCache {
}
