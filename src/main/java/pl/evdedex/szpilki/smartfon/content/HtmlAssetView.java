package pl.evdedex.szpilki.smartfon.content;

/**
 * View that shows an HTML asset.
 */
public class HtmlAssetView {
}
