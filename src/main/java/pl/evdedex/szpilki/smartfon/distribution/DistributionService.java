package pl.evdedex.szpilki.smartfon.distribution;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.auth.AuthenticationProvider;
import pl.evdedex.szpilki.smartfon.entitlement.DirectEntitlementService;
import pl.evdedex.szpilki.smartfon.signal.SignalFactory;

/**
 * The distribution server's session, the reader's sign-in when the app runs as a content viewer
 * (the ContentViewer setting).
 */
@Singleton
public class DistributionService extends AuthenticationProvider {

    @Inject
    public DistributionService(DirectEntitlementService directEntitlementService, SignalFactory signalFactory) {
        super(directEntitlementService, signalFactory.<Boolean>createSignal());
    }
}
