package pl.evdedex.szpilki.smartfon.utils;

/**
 * The token that model mutators demand. There is one key; operations hold it, and model objects
 * refuse any other.
 */
public final class ModificationKey {

    private static final ModificationKey MODEL_KEY = new ModificationKey();

    private ModificationKey() {
    }

    public static ModificationKey modelKey() {
        return MODEL_KEY;
    }

    public static void check(ModificationKey key) {
        if (key != MODEL_KEY) {
            throw new IllegalArgumentException("Wrong modification key");
        }
    }
}
