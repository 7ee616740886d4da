package pl.evdedex.szpilki.smartfon.auth;

/**
 * Creates authentication handlers.
 */
public class AuthenticationHandlerFactory {
}
