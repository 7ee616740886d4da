package pl.evdedex.szpilki.smartfon.model;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * Creates the library's model objects.
 */
@Singleton
public class FolioFactory {

    private final Context _context;

    @Inject
    public FolioFactory(Context context) {
        _context = context;
    }

    public Subscription createSubscription(Receipt receipt) {
        return new Subscription(receipt);
    }

    /**
     * A catalogue folio, to be downloaded into its own folder in the app's storage.
     */
    public Folio createFolio(FolioDescriptor descriptor) {
        Folio folio = new Folio(descriptor.id, new File(new File(_context.getFilesDir(), "folios"), descriptor.id));
        folio.updateWith(ModificationKey.modelKey(), descriptor);
        return folio;
    }
}
