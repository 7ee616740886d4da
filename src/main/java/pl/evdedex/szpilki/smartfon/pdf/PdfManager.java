package pl.evdedex.szpilki.smartfon.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;

/**
 * Opens PDF assets with the platform's PdfRenderer.
 */
@Singleton
public class PdfManager {

    @Inject
    public PdfManager() {
    }

    /**
     * Renders the first page of the file at the given size (its size in points when none is
     * given), on white or, when transparent, on nothing. Null when the file cannot be rendered.
     */
    public Bitmap renderFirstPage(File file, int width, int height, boolean transparent) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page page = renderer.openPage(0)) {
            final Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : page.getWidth(), height > 0 ? height : page.getHeight(),
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(transparent ? Color.TRANSPARENT : Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (IOException | RuntimeException e) {
            DpsLog.e(DpsLogCategory.FOLIO_VIEW, e, "Cannot render %s", file);
            return null;
        }
    }
}
