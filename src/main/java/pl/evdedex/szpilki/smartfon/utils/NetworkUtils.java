/*
 * Reports whether the device currently has a connected network, using the injected
 * ConnectivityManager.
 */
package pl.evdedex.szpilki.smartfon.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether the device has a network connection.
 */
@Singleton
public class NetworkUtils {

    private final ConnectivityManager _connectivityManager;

    @Inject
    public NetworkUtils(ConnectivityManager connectivityManager) {
        _connectivityManager = connectivityManager;
    }

    public boolean isOnline() {
        NetworkInfo info = _connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that is present but still
        // connecting also counts as offline.
        return info != null && info.isConnected();
    }
}
