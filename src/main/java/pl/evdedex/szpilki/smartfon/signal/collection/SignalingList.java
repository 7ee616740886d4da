package pl.evdedex.szpilki.smartfon.signal.collection;

import java.util.List;

/**
 * A list that the model hands out for its ordered children.
 */
public interface SignalingList<T> extends List<T> {
}
