package pl.evdedex.szpilki.smartfon.placeholder;

/**
 * Browser of folios on the device's storage (named in ApplicationModule's injects).
 */
public class SdcardBrowserActivity {
}
