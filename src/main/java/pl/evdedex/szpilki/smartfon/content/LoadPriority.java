package pl.evdedex.szpilki.smartfon.content;

/**
 * Load priorities of content.
 */
public final class LoadPriority {

    /**
     * What a piece of content is, which decides when it holds its data: a background layer from
     * far on, a viewport layer only while in view and focused, anything else from near on.
     */
    public enum ContentType { PAGE, OVERLAY, OVERLAY_BACKGROUND, OVERLAY_VIEWPORT }

    private LoadPriority() {
    }
}
