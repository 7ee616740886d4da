package pl.evdedex.szpilki.smartfon.library.operation;

import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * ApplicationModule lists {@link FolioArchive} in staticInjections; it has no static fields to inject,
 * and Dagger refuses a class without one unless it has this adapter.
 */
public final class FolioArchive$$StaticInjection extends StaticInjection {
    @Override
    public void attach(Linker linker) {
    }

    @Override
    public void inject() {
    }
}
