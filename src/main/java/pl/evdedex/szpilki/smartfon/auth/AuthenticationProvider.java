package pl.evdedex.szpilki.smartfon.auth;

import pl.evdedex.szpilki.smartfon.signal.Signal;

/**
 * The reader's session with the publisher: signing in with e-mail and password, signing out, and
 * a signal that carries the new state (true when signed in) each time it changes.
 */
public interface AuthenticationProvider {

    boolean isAuthenticated();

    /**
     * Signs in; throws when the server gives no token (wrong or missing credentials) or can't be
     * reached.
     */
    void signIn(String username, String password) throws Exception;

    void logout();

    Signal<Boolean> getAuthenticationChangedSignal();
}
