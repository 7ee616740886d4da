package pl.evdedex.szpilki.smartfon.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A button with normal and pressed images; its bindings say what a tap does.
 */
public class ButtonOverlay extends Overlay {
    public final List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();
    public Asset portraitNormalAsset;
    public Asset landscapeNormalAsset;
    public Asset portraitDownAsset;
    public Asset landscapeDownAsset;

    public ButtonOverlay(String id) {
        super(id);
    }
}
