package pl.evdedex.szpilki.smartfon.content.overlays;

import pl.evdedex.szpilki.smartfon.foliomodel.Overlay;
import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * A view that shows an overlay of an article.
 */
public interface IOverlayView {

    Article getArticle();

    Overlay getData();
}
