package pl.evdedex.szpilki.smartfon.folioview.controller;

/**
 * Controller of an article's content view; the reader shows the page through FolioViewController.
 */
public class ArticleContentViewController {
}
