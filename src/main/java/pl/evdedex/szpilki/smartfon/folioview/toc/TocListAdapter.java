/*
 * Adapts a list of articles to a ListView. Each row is a TocListItemView that shows the article at
 * that position, and the position also serves as the row's id.
 */
package pl.evdedex.szpilki.smartfon.folioview.toc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * The folio's articles, in folio order, as table of contents entries.
 */
public class TocListAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, kept as given. Positions index straight into it.
     */
    private final List<Article> _articles;

    public TocListAdapter(List<Article> articles) {
        _articles = articles;
    }

    @Override
    public int getCount() {
        return _articles.size();
    }

    @Override
    public Article getItem(int position) {
        return _articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, an id names the same article only while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when it is a TocListItemView. Any other view, or null,
        // leads to a new row built with the parent's context.
        final TocListItemView view = convertView instanceof TocListItemView ? (TocListItemView) convertView : new TocListItemView(parent.getContext());
        view.setArticle(getItem(position));
        return view;
    }
}
