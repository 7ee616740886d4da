package pl.evdedex.szpilki.smartfon.content.delegates;

import pl.evdedex.szpilki.smartfon.content.IContent;
import pl.evdedex.szpilki.smartfon.content.LoadPriority;

/**
 * Keeps the lifecycle state of one piece of content; subclasses add what the content does on each
 * step. The state and focus are read from other threads (see OverlayLifecycleDelegate), hence
 * volatile.
 */
public class ContentLifecycleDelegate implements IContentLifecycle {
    protected final IContent _content;
    protected final LoadPriority.ContentType _contentType;
    protected volatile IContentLifecycle.LifecycleState _state = IContentLifecycle.LifecycleState.GONE;
    protected volatile boolean _isFocused = false;

    public ContentLifecycleDelegate(IContent content, LoadPriority.ContentType contentType) {
        _content = content;
        _contentType = contentType;
    }

    @Override
    public void onInView() {
        _state = IContentLifecycle.LifecycleState.IN_VIEW;
    }

    @Override
    public void onNear(int downloadPriority) {
        _state = IContentLifecycle.LifecycleState.NEAR;
    }

    @Override
    public void onFar(int downloadPriority) {
        _state = IContentLifecycle.LifecycleState.FAR;
    }

    @Override
    public void onExitFar() {
        _state = IContentLifecycle.LifecycleState.GONE;
    }

    @Override
    public void onFocus() {
        _isFocused = true;
    }

    @Override
    public void onUnfocus() {
        _isFocused = false;
    }

    public IContentLifecycle.LifecycleState getState() {
        return _state;
    }

    public boolean isFocused() {
        return _isFocused;
    }

    /**
     * Whether the content should hold its data now, by its content type (see LoadPriority).
     */
    public boolean isLoadWanted() {
        switch (_contentType) {
            case OVERLAY_BACKGROUND:
                return _state != IContentLifecycle.LifecycleState.GONE;
            case OVERLAY_VIEWPORT:
                return _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused;
            default:
                return _state == IContentLifecycle.LifecycleState.IN_VIEW || _state == IContentLifecycle.LifecycleState.NEAR;
        }
    }

    /**
     * Brings content made while its container is already in a state (a state of a multi-state
     * overlay, an article's overlays) to that state; focus comes first, so an auto start that
     * checks it at once sees it.
     */
    public static void catchUp(IContentLifecycle content, IContentLifecycle.LifecycleState state, boolean focused) {
        if (focused) {
            content.onFocus();
        }
        switch (state) {
            case IN_VIEW: content.onInView(); break;
            case NEAR: content.onNear(0); break;
            case FAR: content.onFar(0); break;
            default: break;
        }
    }

    /**
     * Takes content out of its lifecycle: unfocused and gone.
     */
    public static void release(IContentLifecycle content) {
        content.onUnfocus();
        content.onExitFar();
    }
}
