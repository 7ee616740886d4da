package pl.evdedex.szpilki.smartfon.signal.collection;

import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * ApplicationModule lists {@link SignalingArrayList} in staticInjections; it has no static fields to inject,
 * and Dagger refuses a class without one unless it has this adapter.
 */
public final class SignalingArrayList$$StaticInjection extends StaticInjection {
    @Override
    public void attach(Linker linker) {
    }

    @Override
    public void inject() {
    }
}
