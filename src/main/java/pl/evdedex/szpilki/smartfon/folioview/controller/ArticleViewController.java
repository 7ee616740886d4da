package pl.evdedex.szpilki.smartfon.folioview.controller;

/**
 * Controller of one article's view within the folio view.
 */
public class ArticleViewController {
}
