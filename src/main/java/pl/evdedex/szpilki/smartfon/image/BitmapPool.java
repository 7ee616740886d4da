package pl.evdedex.szpilki.smartfon.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Bitmaps that are no longer shown, kept for reuse by the next decode of the same size.
 */
@Singleton
public class BitmapPool {

    private final List<Bitmap> _bitmaps = new ArrayList<Bitmap>();

    @Inject
    public BitmapPool() {
    }

    public synchronized void put(Bitmap bitmap) {
        if (bitmap.isMutable() && !bitmap.isRecycled()) {
            _bitmaps.add(bitmap);
        }
    }

    /**
     * Takes a pooled bitmap of exactly this size out of the pool, or null.
     */
    public synchronized Bitmap get(int width, int height) {
        for (Iterator<Bitmap> it = _bitmaps.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                it.remove();
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Recycles every pooled bitmap.
     */
    public synchronized void drain() {
        for (Bitmap bitmap : _bitmaps) {
            bitmap.recycle();
        }
        _bitmaps.clear();
    }
}
