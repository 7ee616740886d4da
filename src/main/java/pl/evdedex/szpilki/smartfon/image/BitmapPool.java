package pl.evdedex.szpilki.smartfon.image;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Bitmaps that are no longer shown, kept until drain() recycles them.
 */
@Singleton
public class BitmapPool {

    private final List<Bitmap> _bitmaps = new ArrayList<Bitmap>();

    @Inject
    public BitmapPool() {
    }

    public synchronized void put(Bitmap bitmap) {
        _bitmaps.add(bitmap);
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
