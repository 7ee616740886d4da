package pl.evdedex.szpilki.smartfon.content;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.foliomodel.Asset;
import pl.evdedex.szpilki.smartfon.foliomodel.PdfAsset;
import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.image.BitmapPool;
import pl.evdedex.szpilki.smartfon.model.Article;
import pl.evdedex.szpilki.smartfon.pdf.PdfManager;

/**
 * Makes the renderers of assets, whose files lie under their article's root. Image files are
 * decoded (and kept) by the BitmapFactory; rendered PDF pages are kept here until
 * releaseResources().
 */
@Singleton
public class RendererFactory {

    private final BitmapFactory _bitmapFactory;
    private final BitmapPool _bitmapPool;
    private final PdfManager _pdfManager;
    private final Map<String, Bitmap> _pdfPages = new HashMap<String, Bitmap>();

    @Inject
    public RendererFactory(BitmapFactory bitmapFactory, BitmapPool bitmapPool, PdfManager pdfManager) {
        _bitmapFactory = bitmapFactory;
        _bitmapPool = bitmapPool;
        _pdfManager = pdfManager;
    }

    public Renderer rendererForAsset(Article article, Asset asset) {
        if (asset instanceof PdfAsset) {
            return rendererForPdfAsset(article, (PdfAsset) asset, false, false);
        }
        final File file = fileOf(article, asset);
        return new Renderer() {
            @Override
            public Bitmap render() {
                return _bitmapFactory.decodeFile(file);
            }
        };
    }

    /**
     * @param transparent renders the page on nothing instead of white (for overlays over the page)
     * @param viewport renders at twice the asset's size, for a zoomed-in view
     */
    public Renderer rendererForPdfAsset(Article article, final PdfAsset asset, final boolean transparent, final boolean viewport) {
        final File file = fileOf(article, asset);
        return new Renderer() {
            @Override
            public Bitmap render() {
                final int scale = viewport ? 2 : 1;
                return asset.size == null ? renderPdfPage(file, transparent, 0, 0)
                        : renderPdfPage(file, transparent, asset.size.width * scale, asset.size.height * scale);
            }
        };
    }

    /**
     * Hands the kept PDF pages to the bitmap pool.
     */
    public synchronized void releaseResources() {
        for (Bitmap bitmap : _pdfPages.values()) {
            _bitmapPool.put(bitmap);
        }
        _pdfPages.clear();
    }

    private synchronized Bitmap renderPdfPage(File file, boolean transparent, int width, int height) {
        final String key = file.getAbsolutePath() + '|' + transparent + '|' + width + 'x' + height;
        Bitmap bitmap = _pdfPages.get(key);
        if (bitmap == null) {
            bitmap = _pdfManager.renderFirstPage(file, width, height, transparent);
            if (bitmap != null) {
                _pdfPages.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static File fileOf(Article article, Asset asset) {
        return new File(article.getRoot(), asset.source.getPath());
    }
}
