package pl.evdedex.szpilki.smartfon.signal.collection;

import java.util.HashMap;

/**
 * The hash map counterpart of SignalingArrayList, named in ApplicationModule's static injections.
 */
public class SignalingHashMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;
}
