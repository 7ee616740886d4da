package pl.evdedex.szpilki.smartfon.signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates signals for the classes that are handed one.
 */
@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> Signal<T> createSignal() {
        return new Signal<T>();
    }
}
