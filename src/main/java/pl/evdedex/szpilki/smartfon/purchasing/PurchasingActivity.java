package pl.evdedex.szpilki.smartfon.purchasing;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.configuration.SettingsService;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.PurchasingException;
import pl.evdedex.szpilki.smartfon.utils.DpsActivity;
import pl.evdedex.szpilki.smartfon.utils.concurrent.BackgroundExecutor;

/**
 * Base of the activities from which folios and subscriptions are bought. It buys the subscription
 * product named in the settings from the store, off the main thread, and words a failed purchase.
 */
public class PurchasingActivity extends DpsActivity {

    @Inject PurchasingServiceFactory _purchasingServiceFactory;
    @Inject SettingsService          _settingsService;
    @Inject BackgroundExecutor       _backgroundExecutor;

    /**
     * Asks the store for the subscription; its answer reaches onSubscriptionPurchased on a
     * background thread.
     */
    protected void purchaseSubscription() {
        final String productId = _settingsService.getString("Purchasing/SubscriptionProductId");
        _backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onSubscriptionPurchased(productId,
                        _purchasingServiceFactory.getPurchasingService().purchase(PurchasingActivity.this, productId, ""));
            }
        });
    }

    protected void onSubscriptionPurchased(String productId, PurchasingService.PurchaseResponse response) {
    }

    /**
     * The failed purchase's alert string, or a plain one when it has none.
     */
    protected String getPurchaseFailureMessage(PurchasingException e) {
        return getString(e.getAlertMessageId() != 0 ? e.getAlertMessageId() : R.string.purchase_failed);
    }
}
