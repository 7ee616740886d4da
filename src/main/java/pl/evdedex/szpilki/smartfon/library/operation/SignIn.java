package pl.evdedex.szpilki.smartfon.library.operation;

import com.google.common.base.Strings;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.entitlement.Entitlement;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.entitlement.exceptions.EntitlementException;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

/**
 * Sign-in operation: signs the reader in with e-mail and password through the authentication
 * provider; it fails with an EntitlementException when they are refused or the server can't be
 * reached. Once signed in, the account's entitlements are brought into the library's paid folios
 * (not with the ContentViewer setting, where SignOut takes no entitlement list either).
 */
public class SignIn extends Operation<Void> {

    @Inject
    AuthenticationProvider _authenticationProvider;

    @Inject
    EntitlementService _entitlementService;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    SettingsService _settingsService;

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
        if (!_settingsService.isAdobeContentViewer()) {
            applyEntitlements();
        }
    }

    /**
     * Matches the entitlement list to paid folios by product id, as SignOut does; folios left out
     * keep what they have, and a list that can't be fetched leaves every folio as it was.
     */
    private void applyEntitlements() throws SQLException {
        List<Entitlement> entitlements;
        try {
            entitlements = _entitlementService.getEntitlements();
        } catch (EntitlementException e) {
            DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "Entitlements could not be fetched after sign-in");
            return;
        }
        List<Folio> folios;
        synchronized (_libraryModel.getFolios()) {
            folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
        }
        boolean update = false;
        for (Folio folio : folios) {
            for (Entitlement entitlement : entitlements) {
                if (!folio.isFree() && !Strings.isNullOrEmpty(folio.getProductId()) && folio.getProductId().equals(entitlement.productId)) {
                    FolioDescriptor descriptor = new FolioDescriptor();
                    descriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                    descriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                    descriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                    update |= folio.updateWith(_key, descriptor);
                }
            }
        }
        if (update) {
            _libraryModel.persist();
        }
    }
}
