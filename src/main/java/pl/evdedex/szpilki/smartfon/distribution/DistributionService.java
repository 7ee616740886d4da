package pl.evdedex.szpilki.smartfon.distribution;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementResponse;
import pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementService;
import pl.evdedex.szpilki.smartfon.entitlement.exceptions.EntitlementException;
import pl.evdedex.szpilki.smartfon.signal.Signal;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;

/**
 * The distribution server's session, the reader's sign-in when the app runs as a content viewer
 * (the ContentViewer setting); it signs in through DirectEntitlementService.
 */
@Singleton
public class DistributionService implements AuthenticationProvider {

    private final DirectEntitlementService _directEntitlementService;
    private final Signal<Boolean> _authenticationChangedSignal;
    private volatile String _authToken;

    @Inject
    public DistributionService(DirectEntitlementService directEntitlementService, SignalFactory signalFactory) {
        _directEntitlementService = directEntitlementService;
        _authenticationChangedSignal = signalFactory.createSignal();
    }

    @Override
    public boolean isAuthenticated() {
        return _authToken != null;
    }

    @Override
    public void signIn(String username, String password) throws Exception {
        DirectEntitlementResponse response = _directEntitlementService.getToken(username, password);
        if (Strings.isNullOrEmpty(response.token)) {
            throw new EntitlementException(response.httpResponseCode, "Sign-in refused, error code " + response.errorCode);
        }
        _authToken = response.token;
        _authenticationChangedSignal.dispatch(true);
    }

    @Override
    public void logout() {
        if (_authToken != null) {
            _authToken = null;
            _authenticationChangedSignal.dispatch(false);
        }
    }

    @Override
    public Signal<Boolean> getAuthenticationChangedSignal() {
        return _authenticationChangedSignal;
    }
}
