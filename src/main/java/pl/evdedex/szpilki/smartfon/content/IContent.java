package pl.evdedex.szpilki.smartfon.content;

import android.view.View;

import pl.evdedex.szpilki.smartfon.content.delegates.IContentLifecycle;

/**
 * A piece of article content: a view that follows the content lifecycle.
 */
public interface IContent extends IContentLifecycle {

    View getView();
}
