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
 * Decodes asset image files and keeps what it decoded until releaseResources() hands it to the
 * pool.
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
            bitmap = android.graphics.BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                DpsLog.w(DpsLogCategory.FOLIO_VIEW, "Cannot decode %s", path);
                return null;
            }
            _cache.put(path, bitmap);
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
