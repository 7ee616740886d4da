/*
 * Acts on the result of a subscription purchase. For an OK response it builds a Subscription from
 * the receipt and looks it up in the library model's subscriptions by hash key. An unknown key has
 * its receipt registered with the entitlement service, is added to the model and is persisted. A
 * known key is updated from the receipt and persisted only if that update reports a change.
 * ITEM_ALREADY_OWNED, ITEM_UNAVAILABLE and ERROR are only logged, while a missing response, a
 * missing receipt or any other response value throws PurchasingException; the inject adapter must
 * fill both injected fields before doWork runs.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import java.util.Arrays;
import java.util.Map;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.library.model.LibraryModel;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.PurchasingException;
import pl.evdedex.szpilki.smartfon.model.FolioFactory;
import pl.evdedex.szpilki.smartfon.model.Subscription;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingService;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

public class Subscribe extends Operation<Void> {

    @Inject
    FolioFactory _folioFactory;

    @Inject
    EntitlementService _entitlementService;

    private LibraryModel _libraryModel;
    private PurchasingService.PurchaseResponse _response;
    private String _productId;

    /**
     * A null response is accepted here and is only rejected when doWork runs.
     */
    protected Subscribe(LibraryModel model, String productId, PurchasingService.PurchaseResponse response) {
        super(true);
        _libraryModel = model;
        _response = response;
        _productId = productId;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        if (_response == null) {
            throw new PurchasingException("No PurchaseResponse for Subscribe operation to work with");
        }
        if (_response.response == PurchasingService.Response.OK) {
            DpsLog.d(DpsLogCategory.PURCHASING, "Subscription successful.");
            // An OK response without a receipt cannot yield a Subscription, so it fails before the
            // factory is used.
            if (_response.receipt == null) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "No receipt found");
                throw new PurchasingException("No receipt found");
            }

            Subscription subscription = _folioFactory.createSubscription(_response.receipt);

            Map<String, Subscription> knownSubscriptions = _libraryModel.getSubscriptions();
            if (!knownSubscriptions.containsKey(subscription.getHashKey())) {
                // Registration comes first, so a rejected receipt throws before the model is
                // changed or anything is persisted.
                registerSubscriptionReceipt(_response.receipt);
                // _key is inherited from Operation and is passed along with a list holding just
                // the new subscription.
                _libraryModel.addSubscriptions(_key, Arrays.asList(subscription));
                subscription.persist();
            } else if (knownSubscriptions.get(subscription.getHashKey()).updateWith(_key, _response.receipt)) {
                subscription.persist();
            }
        } else if (_response.response == PurchasingService.Response.ITEM_ALREADY_OWNED) {
            DpsLog.e(DpsLogCategory.PURCHASING, "Attempted to subscribe to something that is already subscribed.");
        } else if (_response.response == PurchasingService.Response.ITEM_UNAVAILABLE) {
            DpsLog.e(DpsLogCategory.PURCHASING, "[%s] SKU does not exist.", _productId);
        } else if (_response.response == PurchasingService.Response.ERROR) {
            DpsLog.w(DpsLogCategory.PURCHASING, "Subscription dialog cancelled or failed.");
        } else {
            DpsLog.e(DpsLogCategory.PURCHASING, "Unhandled response: %s", _response.response);
            throw new PurchasingException("Reponse: " + _response);
        }
    }

    /**
     * Turns any failure of receipt registration into PurchasingException. ViewerException code 100
     * gives the invalid-purchase alert, 103 gives the missing-shared-secret alert, and 25 gives a
     * plain account-not-found message. Every other exception, including ViewerExceptions with
     * other codes, gives a generic message. The original exception is logged but not attached as a
     * cause.
     */
    private void registerSubscriptionReceipt(Receipt receipt) throws PurchasingException {
        try {
            _entitlementService.registerSubscriptionReceipt(receipt);
        } catch (Exception e) {
            if (e instanceof ViewerException && ((ViewerException) e).getErrorCode() == 100) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation reported INVALID_PURCHASE.");
                throw new PurchasingException(null, R.string.alert_invalid_purchase);
            } else if (e instanceof ViewerException && ((ViewerException) e).getErrorCode() == 103) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation reported PUBLICATION_CONFIGURATION.");
                throw new PurchasingException(null, R.string.alert_missing_shared_secret);
            } else if (e instanceof ViewerException && ((ViewerException) e).getErrorCode() == 25) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation reported NOT_FOUND. Account ID doesn't exist.");
                throw new PurchasingException("Account ID not found");
            }
            // any other failure
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Subscription receipt validation failed.");
            throw new PurchasingException("Subscription receipt validation failed.");
        }
    }
}
