/*
 * A plain text row that shows one article's title, with the same padding on every side.
 */
package pl.evdedex.szpilki.smartfon.folioview.toc;

import android.content.Context;
import android.widget.TextView;

import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * One entry of the table of contents: the article's title.
 */
public class TocListItemView extends TextView {

    public TocListItemView(Context context) {
        super(context);
        // Converts 16 dp to pixels by the screen density and rounds the result; at density 1.5
        // this gives 24 px.
        final int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setArticle(Article article) {
        setText(article.getTitle());
    }
}
