package pl.evdedex.szpilki.smartfon.library;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.folioview.FolioActivity;
import pl.evdedex.szpilki.smartfon.model.Folio;

/**
 * Opens library folios in the reader (FolioActivity with the folio's id).
 */
@Singleton
public class FolioOpenController {

    private final Context _context;

    @Inject
    public FolioOpenController(Context context) {
        _context = context;
    }

    /**
     * A folio opens by itself once it can be read.
     */
    public boolean canAutoOpenFolio(Folio folio) {
        return folio.isViewable();
    }

    public void openFolio(Folio folio) {
        Intent intent = new Intent(_context, FolioActivity.class);
        intent.putExtra(FolioActivity.ARG_FOLIO_ID, folio.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(intent);
    }
}
