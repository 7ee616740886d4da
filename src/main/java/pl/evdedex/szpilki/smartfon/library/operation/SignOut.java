/*
 * Signs the user out and then reconciles the library's folios with what the user is still entitled
 * to. doWork logs out first and then takes one of two paths. With the Adobe Content Viewer setting
 * it cancels downloads and drops every folio that is not installed. Otherwise it refreshes
 * per-folio entitlement data from the entitlement service when online, and clears integrator
 * entitlements when offline or when the fetch fails. Every folio change goes through
 * Folio.updateWith with the operation's _key, and the library is persisted only when at least one
 * update reported a change.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.entitlement.Entitlement;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementType;
import pl.evdedex.szpilki.smartfon.entitlement.exceptions.EntitlementException;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.utils.NetworkUtils;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

public class SignOut extends Operation<Void> {

    @Inject
    AuthenticationProvider  _authenticationProvider;

    @Inject
    EntitlementService      _entitlementService;

    @Inject
    LibraryModel            _libraryModel;

    @Inject
    NetworkUtils            _networkUtils;

    @Inject
    PersistenceManager      _persistenceManager;

    @Inject
    SettingsService         _settingsService;

    protected SignOut() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // Relies on _libraryModel already being injected; the library model becomes the owner of
        // this operation.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        _authenticationProvider.logout();
        if (_settingsService.isAdobeContentViewer()) {
            doWorkForAdobeContentViewer();
        } else {
            // Keyed by product id and holding only paid folios that have one; entries are removed
            // as the service confirms them, so whatever remains is what the signed-out user no
            // longer holds.
            HashMap<String, Folio> folios = new HashMap<String, Folio>();
            for (Folio folio : _libraryModel.getFolios().values()) {
                // Free folios and folios without a product id never enter the map, so every branch
                // below leaves them untouched.
                if (!folio.isFree() && !Strings.isNullOrEmpty(folio.getProductId())) {
                    folios.put(folio.getProductId(), folio);
                    // cancel running downloads of folios that carry an entitlement
                    if (folio.isDownloading() && folio.getEntitlementType() != null) {
                        // Only a download operation is cancelled; any other state-changing
                        // operation on the folio keeps running.
                        Operation<?> op = folio.getCurrentStateChangingOperation();
                        if (op != null && op instanceof BaseFolioDownload) {
                            op.cancel();
                        }
                    }
                }
            }
            // Tracks whether any folio changed; each updateWith call sits before the || so it
            // still runs after update is already true.
            boolean update = false;
            if (_networkUtils.isOnline()) {
                try {
                    // A null list skips reconciliation entirely: no folio is cleared and nothing
                    // is persisted on this path.
                    List<Entitlement> entitlements = _entitlementService.getEntitlements();
                    if (entitlements != null) {
                        for (Entitlement entitlement : entitlements) {
                            // Example: with paid folios P1 and P2 in the map and one entitlement
                            // for P1, P1 takes that entitlement's type and subscriber fields and
                            // is removed from the map, leaving P2 for the clearing loop below.
                            Folio folio = folios.get(entitlement.productId);
                            if (folio != null) {
                                FolioDescriptor descriptor = new FolioDescriptor();
                                descriptor.id = folio.getId();
                                // Null fields from the service become empty strings, the same
                                // value the loops use to mean no entitlement.
                                descriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                                descriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                                descriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                                if (folio.updateWith(_key, descriptor) || update) {
                                    update = true;
                                }
                                folios.remove(entitlement.productId);
                            } else {
                                // An entitlement for a product that has no matching paid folio in
                                // the library is logged and skipped.
                                DpsLog.e(DpsLogCategory.AUTHENTICATION,
                                        "A pending update for folio with product id %s" + "could not complete because the folio could not be found.",
                                        entitlement.productId);
                            }
                        }
                        // Folios the service did not list lose their entitlement type and
                        // subscriber data.
                        for (Folio folio : folios.values()) {
                            FolioDescriptor descriptor = new FolioDescriptor();
                            descriptor.id = folio.getId();
                            descriptor.entitlementType = "";
                            descriptor.subscriberId = "";
                            descriptor.subscriberType = "";
                            if (folio.updateWith(_key, descriptor) || update) {
                                update = true;
                            }
                        }
                        if (update) {
                            _libraryModel.persist();
                        }
                    }
                } catch (EntitlementException e) {
                    // On a failed fetch only integrator entitlements are cleared; other
                    // entitlement data stays as it was.
                    DpsLog.e(DpsLogCategory.AUTHENTICATION, e, "exception while trying to get entitlements.");
                    if (clearIntegratorEntitlements(folios) || update) {
                        update = true;
                    }
                }
            } else {
                // Offline, the same integrator-only clearing is the sole change made.
                if (clearIntegratorEntitlements(folios)) {
                    update = true;
                }
            }
            if (update) {
                _libraryModel.persist();
            }
        }
    }

    /**
     * Cancels any running download of each folio, then removes every folio that is not installed
     * from the model, persists the model, and only after that unpersists those folios one by one,
     * so the saved model no longer lists them when their own data goes. If every folio is
     * installed, nothing is removed or saved.
     */
    private void doWorkForAdobeContentViewer() throws Throwable {
        List<Folio> nonInstalledFolios = new ArrayList<Folio>();
        for (Folio folio : _libraryModel.getFolios().values()) {
            // cancel any current download operation
            Operation<?> op = folio.getCurrentStateChangingOperation();
            if (op instanceof BaseFolioDownload) {
                op.cancel();
            }
            if (!folio.isInstalled()) {
                nonInstalledFolios.add(folio);
            }
        }
        if (nonInstalledFolios.size() > 0) {
            _libraryModel.removeFolios(_key, nonInstalledFolios);
            _libraryModel.persist();
            for (Folio folio : nonInstalledFolios) {
                folio.unpersist();
            }
        }
    }

    /**
     * Clears type and subscriber data on each folio in the map whose entitlement type is
     * INTEGRATOR and returns whether any of those updates changed a folio; the map itself is left
     * unchanged.
     */
    private boolean clearIntegratorEntitlements(Map<String, Folio> folios) {
        boolean update = false;
        for (Folio folio : folios.values()) {
            if (EntitlementType.INTEGRATOR.equals(folio.getEntitlementType())) {
                FolioDescriptor descriptor = new FolioDescriptor();
                descriptor.id = folio.getId();
                descriptor.entitlementType = "";
                descriptor.subscriberId = "";
                descriptor.subscriberType = "";
                if (folio.updateWith(_key, descriptor) || update) {
                    update = true;
                }
            }
        }
        return update;
    }
}
