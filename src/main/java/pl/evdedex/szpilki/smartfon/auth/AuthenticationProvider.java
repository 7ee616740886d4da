package pl.evdedex.szpilki.smartfon.auth;

import com.google.common.base.Strings;

import pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementResponse;
import pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementService;
import pl.evdedex.szpilki.smartfon.entitlement.exceptions.EntitlementException;
import pl.evdedex.szpilki.smartfon.signal.Signal;

/**
 * The reader's session with the publisher, signed in through DirectEntitlementService: signing in
 * with e-mail and password, signing out, and a signal that carries the new state (true when
 * signed in) each time it changes.
 */
public abstract class AuthenticationProvider {

    private final DirectEntitlementService _directEntitlementService;
    private final Signal<Boolean> _authenticationChangedSignal;
    private volatile String _authToken;

    protected AuthenticationProvider(DirectEntitlementService directEntitlementService, Signal<Boolean> authenticationChangedSignal) {
        _directEntitlementService = directEntitlementService;
        _authenticationChangedSignal = authenticationChangedSignal;
    }

    public boolean isAuthenticated() {
        return _authToken != null;
    }

    /**
     * Signs in; throws when the server gives no token (wrong or missing credentials) or can't be
     * reached.
     */
    public void signIn(String username, String password) throws Exception {
        DirectEntitlementResponse response = _directEntitlementService.getToken(username, password);
        if (Strings.isNullOrEmpty(response.token)) {
            throw new EntitlementException(response.httpResponseCode, "Sign-in refused, error code " + response.errorCode);
        }
        _authToken = response.token;
        _authenticationChangedSignal.dispatch(true);
    }

    public void logout() {
        if (_authToken != null) {
            _authToken = null;
            _authenticationChangedSignal.dispatch(false);
        }
    }

    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }

    /**
     * The session's token, null when signed out.
     */
    protected String getAuthToken() {
        return _authToken;
    }
}
