package pl.evdedex.szpilki.smartfon.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * Decodes the image files that overlay views show without a renderer.
 */
@Singleton
public class BitmapUtils {

    @Inject
    public BitmapUtils() {
    }

    /**
     * Decodes an image of the article: a relative source resolves against the article's folder.
     * Returns null when the file can't be decoded.
     */
    public Bitmap decodeArticleImage(Article article, Uri source) {
        String path = source.getPath();
        File file = source.getScheme() == null && path != null && !path.startsWith("/") ? new File(article.getRoot(), path) : new File(path);
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Could not decode image %s", file);
        }
        return bitmap;
    }
}
