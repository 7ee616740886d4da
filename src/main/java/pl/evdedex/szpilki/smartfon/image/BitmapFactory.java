package pl.evdedex.szpilki.smartfon.image;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;

/**
 * Decodes asset image files, reusing pooled bitmaps, and keeps what it decoded until
 * releaseResources() hands it back to the pool.
 */
@Singleton
public class BitmapFactory {

    @Inject
    static BitmapPool _bitmapPool;

    private final Map<String, Bitmap> _cache = new HashMap<String, Bitmap>();

    @Inject
    public BitmapFactory() {
    }

    /**
     * The decoded file, or null when it is not an image.
     */
    public synchronized Bitmap decodeFile(File file) {
        final String path = file.getAbsolutePath();
        Bitmap bitmap = _cache.get(path);
        if (bitmap == null) {
            final android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Cannot decode %s", path);
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inMutable = true;
            options.inBitmap = _bitmapPool.get(options.outWidth, options.outHeight);
            bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                _cache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public synchronized void releaseResources() {
        for (Bitmap bitmap : _cache.values()) {
            _bitmapPool.put(bitmap);
        }
        _cache.clear();
    }
}
