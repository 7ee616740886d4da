package pl.evdedex.szpilki.smartfon.folioview.toc;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import java.util.List;

import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * The table of contents: a list of the folio's articles in the reader's left drawer.
 */
public class TocListView extends ListView {

    public TocListView(Context context, List<Article> articles) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setAdapter(new TocListAdapter(articles));
    }
}
