package pl.evdedex.szpilki.smartfon.content;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * Builds the content that shows an article's page.
 */
@Singleton
public class ContentFactory {

    private final RendererFactory _rendererFactory;

    @Inject
    public ContentFactory(RendererFactory rendererFactory) {
        _rendererFactory = rendererFactory;
    }

    /**
     * The view of the article's page asset, or null while the article has none (its manifest is
     * not read yet).
     */
    public IContent contentForPage(Context context, Article article) {
        final Asset asset = article.getPageAsset();
        return asset == null ? null : new AssetView(context, _rendererFactory.rendererForAsset(article, asset), asset, LoadPriority.ContentType.PAGE);
    }
}
