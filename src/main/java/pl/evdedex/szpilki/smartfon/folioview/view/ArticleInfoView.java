package pl.evdedex.szpilki.smartfon.folioview.view;

/**
 * View with information about an article.
 */
public class ArticleInfoView {
}
