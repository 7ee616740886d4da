package pl.evdedex.szpilki.smartfon.utils;

/**
 * Receiver of connectivity changes (named in ApplicationModule's injects).
 */
public class ConnectivityBroadcastReceiver {
}
