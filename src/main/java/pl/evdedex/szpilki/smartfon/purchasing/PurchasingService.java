package pl.evdedex.szpilki.smartfon.purchasing;

import java.util.List;

/**
 * The store's billing: buys a product and lists the receipts of what the reader owns.
 */
public interface PurchasingService {

    enum Response {
        OK,
        ITEM_ALREADY_OWNED,
        ITEM_UNAVAILABLE,
        ERROR,
        BILLING_UNAVAILABLE
    }

    /**
     * The store's answer to a purchase; the receipt comes with an OK answer.
     */
    class PurchaseResponse {
        public Response response;
        public Receipt receipt;

        public PurchaseResponse(Response response, Receipt receipt) {
            this.response = response;
            this.receipt = receipt;
        }
    }

    /**
     * Buys the product, showing the store's screens over the activity; blocks until the store
     * answers, so it is called off the main thread.
     */
    PurchaseResponse purchase(PurchasingActivity activity, String productId, String payload);

    List<Receipt> getReceipts() throws InterruptedException;
}
