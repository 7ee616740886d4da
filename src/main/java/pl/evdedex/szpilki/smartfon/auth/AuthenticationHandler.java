package pl.evdedex.szpilki.smartfon.auth;

/**
 * Handles an authentication request from a screen.
 */
public class AuthenticationHandler {
}
