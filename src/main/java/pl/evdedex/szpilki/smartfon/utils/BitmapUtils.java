package pl.evdedex.szpilki.smartfon.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.image.BitmapFactory;
import pl.evdedex.szpilki.smartfon.model.Article;

/**
 * Decodes the image files that overlay views show without a renderer.
 */
@Singleton
public class BitmapUtils {
    private final BitmapFactory _bitmapFactory;

    @Inject
    public BitmapUtils(BitmapFactory bitmapFactory) {
        _bitmapFactory = bitmapFactory;
    }

    /**
     * Decodes an image of the article, whose source lies under the article's folder (as asset
     * sources do). Returns null when the file can't be decoded.
     */
    public Bitmap decodeArticleImage(Article article, Uri source) {
        return _bitmapFactory.decodeFile(new File(article.getRoot(), source.getPath()));
    }
}
