/*
 * An ArrayList typed as SignalingList, adding nothing to ArrayList's behaviour; the fixed
 * serialVersionUID keeps its serial form stable.
 */
package pl.evdedex.szpilki.smartfon.signal.collection;

import java.util.ArrayList;

/**
 * The array-backed SignalingList.
 */
public class SignalingArrayList<T> extends ArrayList<T> implements SignalingList<T> {

    private static final long serialVersionUID = 1L;

    public SignalingArrayList() {
        super();
    }
}
