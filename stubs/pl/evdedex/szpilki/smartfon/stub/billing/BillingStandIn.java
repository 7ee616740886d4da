package pl.evdedex.szpilki.smartfon.stub.billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.evdedex.szpilki.smartfon.purchasing.PurchasingActivity;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingService;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;

/**
 * Stands in for the device store's billing service, which can't be had here. As shipped it answers
 * every purchase BILLING_UNAVAILABLE and holds no receipts; only a test's own call to
 * {@link #setAnswer} makes it answer otherwise.
 */
public class BillingStandIn implements PurchasingService {

    private Response _answer = Response.BILLING_UNAVAILABLE;
    private final List<Receipt> _receipts = new ArrayList<Receipt>();

    /**
     * Sets the store's answer to the purchases that follow and the receipts it holds; an OK
     * answer hands over the held receipt for the product bought.
     */
    public synchronized void setAnswer(Response answer, Receipt... receipts) {
        _answer = answer;
        _receipts.clear();
        _receipts.addAll(Arrays.asList(receipts));
    }

    @Override
    public synchronized PurchaseResponse purchase(PurchasingActivity activity, String productId, String payload) {
        Receipt receipt = null;
        if (_answer == Response.OK) {
            for (Receipt held : _receipts) {
                if (held.productId.equals(productId)) {
                    receipt = held;
                }
            }
        }
        return new PurchaseResponse(_answer, receipt);
    }

    @Override
    public synchronized List<Receipt> getReceipts() {
        return new ArrayList<Receipt>(_receipts);
    }
}
