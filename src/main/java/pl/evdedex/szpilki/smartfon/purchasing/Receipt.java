package pl.evdedex.szpilki.smartfon.purchasing;

/**
 * The store's proof of a purchase: what was bought, the store's order, when, and the token the
 * entitlement server verifies when the receipt is registered.
 */
public class Receipt {

    public String productId;
    public String orderId;
    public long purchaseTime;
    public String purchaseToken;

    public Receipt(String productId, String orderId, long purchaseTime, String purchaseToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }
}
