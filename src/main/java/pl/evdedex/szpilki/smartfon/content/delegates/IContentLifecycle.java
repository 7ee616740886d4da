package pl.evdedex.szpilki.smartfon.content.delegates;

/**
 * The steps content goes through as the reader moves towards and away from it: far, near, in
 * view, and gone again; focus marks the content of the article the reader is on.
 */
public interface IContentLifecycle {

    enum LifecycleState { GONE, FAR, NEAR, IN_VIEW }

    void onInView();

    void onNear(int downloadPriority);

    void onFar(int downloadPriority);

    void onExitFar();

    void onFocus();

    void onUnfocus();
}
