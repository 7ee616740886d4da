package pl.evdedex.szpilki.smartfon.utils;

/**
 * Handler of intents that leave the app (named in ApplicationModule's injects).
 */
public class ExternalIntentHandler {
}
