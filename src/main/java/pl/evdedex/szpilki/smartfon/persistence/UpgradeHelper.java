package pl.evdedex.szpilki.smartfon.persistence;

/**
 * Moves stored data over when the database version changes.
 */
public class UpgradeHelper {
}
