package pl.evdedex.szpilki.smartfon.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.stub.billing.BillingStandIn;

/**
 * Hands out the store's purchasing service; the store can't be had here, so it is the billing
 * stand-in.
 */
@Singleton
public class PurchasingServiceFactory {

    private final PurchasingService _purchasingService = new BillingStandIn();

    @Inject
    public PurchasingServiceFactory() {
    }

    public PurchasingService getPurchasingService() {
        return _purchasingService;
    }
}
