package pl.evdedex.szpilki.smartfon.foliomodel;

/**
 * Binds an event of an overlay to the action it runs.
 */
public class OnEventOverlayBinding {
    public enum Type {
        CLICK
    }

    public final Type type;
    public OpenLinkAction action;

    public OnEventOverlayBinding(Type type) {
        this.type = type;
    }
}
