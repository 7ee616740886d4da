package com.adobe.reader;

import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * ApplicationModule lists {@link ARApp} in staticInjections; it has no static fields to inject,
 * and Dagger refuses a class without one unless it has this adapter.
 */
public final class ARApp$$StaticInjection extends StaticInjection {
    @Override
    public void attach(Linker linker) {
    }

    @Override
    public void inject() {
    }
}
