/*
 * Buys one folio through the purchasing service and records its entitlement from the store
 * receipt. doWork logs a start event and requests the folio's product id. It continues only on OK
 * or ITEM_ALREADY_OWNED; in the second case it looks up the matching receipt among the store's
 * receipts. The receipt is then registered with the entitlement service, and the folio is updated
 * to a receipt entitlement. The four injected services are set by the members injector, together
 * with Operation's own members.
 */
package pl.evdedex.szpilki.smartfon.library.operation;

import android.app.AlertDialog;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.ViewerException;
import pl.evdedex.szpilki.smartfon.analytics.PurchaseType;
import pl.evdedex.szpilki.smartfon.analytics.TrackEventType;
import pl.evdedex.szpilki.smartfon.analytics.TrackerService;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.library.operation.exceptions.PurchasingException;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;
import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingActivity;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingService;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingService.Response;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingServiceFactory;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;
import pl.evdedex.szpilki.smartfon.utils.operation.Operation;

public class FolioPurchase extends Operation<Void> {

    @Inject PersistenceManager _persistenceManager;
    @Inject PurchasingServiceFactory _purchasingServiceFactory;
    @Inject EntitlementService _entitlementService;
    @Inject TrackerService _trackerService;
    private Folio _folio;
    private PurchasingActivity _activity;

    protected FolioPurchase(Folio folio, PurchasingActivity activity)
    {
        super(true);
        _folio = folio;
        _activity = activity;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        // The superclass setup runs first; then the folio from the constructor becomes this
        // operation's owner.
        setOwner(_folio);
    }

    @Override
    protected void doWork() throws Throwable {

        // The product id is used both to request the purchase and to match receipts when the item
        // is already owned.
        String pList = _folio.getProductId();
        _trackerService.trackFolioPurchase(TrackEventType.FOLIO_PURCHASE_START, PurchaseType.SINGLE, pList, _folio.getId(), _folio.getIssueId(), _folio.getPrice());

        PurchasingService.PurchaseResponse response = null;
        // If there is no purchasing service, the operation fails with a PurchasingException that
        // has a null message.
        if (_purchasingServiceFactory.getPurchasingService() != null) {
            response = _purchasingServiceFactory.getPurchasingService().purchase(_activity, pList, "");
        }
        else {
            throw new PurchasingException(null);
        }

        if (response == null)
        {
            throw new PurchasingException(null);
        }

        // Any response except OK or ITEM_ALREADY_OWNED fails the operation; BILLING_UNAVAILABLE
        // also shows an alert before the throw.
        if ((response.response != Response.ITEM_ALREADY_OWNED) &&
            (response.response != Response.OK))
        {
            if (response.response == Response.BILLING_UNAVAILABLE)
            {
                alert(R.string.alert_billing_unavailable);
            }
            throw new PurchasingException("Response: " + response.response);
        }


        // Only a fresh purchase logs the completion event; the receipt registered below is the one
        // the purchase response carried.
        if (response.response == Response.OK)
        {
            // Purchase service response was OK
            _trackerService.trackFolioPurchase(TrackEventType.FOLIO_PURCHASE_COMPLETE, PurchaseType.SINGLE, pList, _folio.getId(), _folio.getIssueId(), _folio.getPrice());
        }
        else if (response.response == Response.ITEM_ALREADY_OWNED)
        {
            // An already-owned response gives no usable receipt, so it is looked up from the
            // store's receipts instead.
            DpsLog.w(DpsLogCategory.PURCHASING, "Item already owned but no store receipt yet. Marking entitled and calling getReceipts()...");

            List<Receipt> list = null;
            try {
                list = _purchasingServiceFactory.getPurchasingService().getReceipts();
            } catch (InterruptedException e) {
                DpsLog.e(DpsLogCategory.PURCHASING, e, "Got an interrupted exception while attempting to retrieve receipts from purchasing store.");
            }
            if (list != null) {
                // The first receipt whose product id equals the folio's wins.
                for (Receipt rec : list) {
                    if (pList.equals(rec.productId)) {
                        response.receipt = rec;
                        DpsLog.d(DpsLogCategory.PURCHASING, "Found receipt for %s after ITEM_ALREADY_OWNED response", pList);
                        break;
                    }
                }
            }
            // The check is on response.receipt, so it passes if a receipt came with the response
            // even when no stored one matched.
            if ((response.receipt == null)) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, "No receipt found for %s", pList);
                alert(R.string.alert_no_receipt);
                throw new PurchasingException("Response: " + response.response);
            }
        }

        try {
            _entitlementService.registerReceipt(_folio.getId(), response.receipt);
            setEntitled();
        }
        catch (Exception e) {
            // Three validation error codes, named in the log messages, alert the user and fail
            // without marking the folio entitled.
            if ((e instanceof ViewerException) && ((ViewerException) e).getErrorCode() == 100) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Receipt validation reported INVALID_PURCHASE. Folio not entitled.");
                alert(R.string.alert_invalid_purchase);
                throw new PurchasingException(null);
            }
            else if ((e instanceof ViewerException) && ((ViewerException) e).getErrorCode() == 103) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Receipt validation reported PUBLICATION_CONFIGURATION. Folio not entitled.");
                alert(R.string.alert_missing_shared_secret);
                throw new PurchasingException(null);
            }
            else if ((e instanceof ViewerException) && ((ViewerException) e).getErrorCode() == 25) {
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Receipt validation reported NOT_FOUND. Folio not entitled.");
                alert(R.string.alert_purchase_not_found);
                throw new PurchasingException(null);
            }

            // Any other exception, including ones that are not ViewerExceptions, still marks the
            // folio entitled.
            setEntitled();
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Receipt validation failed. Folio marked entitled anyway.");
        }
    }

    private void setEntitled() {
        // Builds a partial descriptor holding only the id and the entitlement type, and applies it
        // to the folio with the operation's _key.
        FolioDescriptor update = new FolioDescriptor();
        update.id = _folio.getId();
        update.entitlementType = "receipt";
        _folio.updateWith(_key, update);
    }

    private void alert(final int messageId) {
        // The dialog is posted to the activity's UI thread, and this call returns at once. So the
        // exception thrown right after an alert does not wait for the user.
        _activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The single OK button has no listener, so pressing it just dismisses the dialog.
                new AlertDialog.Builder(_activity)
                        .setMessage(messageId)
                        .setPositiveButton(R.string.alert_ok, null)
                        .show();
            }
        });
    }
}
