package pl.evdedex.szpilki.smartfon.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time; with autoStart it plays them as a slideshow, delay ms apart.
 */
public class MultiStateOverlay extends Overlay {
    /**
     * One state: the overlays shown while it is selected.
     */
    public static class State {
        public final String id;
        public final List<Overlay> overlays = new ArrayList<Overlay>();

        public State(String id) {
            this.id = id;
        }
    }

    public final List<State> states = new ArrayList<State>();
    public boolean autoStart;
    public int delay;

    public MultiStateOverlay(String id) {
        super(id);
    }
}
