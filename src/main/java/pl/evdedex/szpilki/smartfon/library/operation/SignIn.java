package pl.evdedex.szpilki.smartfon.library.operation;

import java.io.IOException;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.entitlement.exceptions.EntitlementException;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Sign-in operation: signs the reader in with e-mail and password through the authentication
 * provider; it fails with an EntitlementException when they are refused or the server can't be
 * reached.
 */
public class SignIn extends Operation<Void> {

    @Inject
    AuthenticationProvider _authenticationProvider;

    private final String _username;
    private final String _password;

    protected SignIn(String username, String password) {
        super(false);
        _username = username;
        _password = password;
    }

    @Override
    protected void doWork() throws Throwable {
        try {
            _authenticationProvider.signIn(_username, _password);
        } catch (IOException e) {
            throw new EntitlementException(-1, "The sign-in server could not be reached", e);
        }
    }
}
