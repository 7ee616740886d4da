package pl.evdedex.szpilki.smartfon.net;

/**
 * Creates the HTTP connections of the network layer.
 */
public class HttpUrlConnectionFactory {
}
