/*
 * Tests buying folios and subscribing from the library screen, building on LibraryFixture. The
 * purchasing service in the object graph is a BillingStandIn, and each test sets the answer and
 * receipts it gives next. A purchase starts by tapping the Summer Issue row, and a subscription by
 * clicking the subscribe menu item. Outcomes are read from the folio's entitlement type, the
 * EntitlementService, log lines under the PURCHASING tag, alert dialogs, on-screen text and the
 * subscription table. Receipt tokens, order ids and the served folio.properties are varied to get
 * each verification outcome.
 */
package pl.evdedex.szpilki.smartfon.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import dagger.ObjectGraph;
import pl.evdedex.szpilki.smartfon.LibraryActivity;
import pl.evdedex.szpilki.smartfon.MainApplication;
import pl.evdedex.szpilki.smartfon.R;
import pl.evdedex.szpilki.smartfon.entitlement.Entitlement;
import pl.evdedex.szpilki.smartfon.entitlement.EntitlementService;
import pl.evdedex.szpilki.smartfon.library.LibraryFixture;
import pl.evdedex.szpilki.smartfon.model.Folio;
import pl.evdedex.szpilki.smartfon.persistence.ApplicationOpenHelper;
import pl.evdedex.szpilki.smartfon.purchasing.PurchasingService.Response;
import pl.evdedex.szpilki.smartfon.stub.billing.BillingStandIn;

public class PurchaseTest extends LibraryFixture {

    /**
     * The product id used on receipts for the Summer Issue; the served productId is changed away
     * from it to get the "not set up" refusal.
     */
    private static final String SUMMER = "pl.evdedex.szpilki.summer";
    /**
     * Receipts for this product id go through the subscribe menu item, not a folio tap.
     */
    private static final String MONTHLY = "szpilki.subscription.monthly";

    @Test
    public void purchaseWithTheStoreAsShippedAlertsAndLeavesTheFolioUnpaid() {
        // No answer is set, so the billing service behaves as shipped.
        LibraryActivity library = launch("Summer Issue").get();

        buy(library, "Purchasing is not available on this device.");

        // After the alert, the screen also shows a failure message, and the row keeps its price.
        await(() -> texts(library).contains("The purchase did not go through.|"));
        assertTrue(texts(library).contains("Summer Issue\n$2.99|"));
        assertNull(summer().getEntitlementType());
    }

    @Test
    public void paidPurchaseRegistersTheReceiptEntitlesAndTracks() throws Exception {
        LibraryActivity library = launch("Summer Issue").get();
        billing().setAnswer(Response.OK, new Receipt(SUMMER, "order-1", 1L, "token"));

        // With no alert expected, buy returns right after the tap, so the test then waits for the
        // row to read "Purchased".
        buy(library, null);

        await(() -> texts(library).contains("Summer Issue\nPurchased|"));
        assertEquals("receipt", summer().getEntitlementType());
        assertEquals(SUMMER + " receipt", entitlements());
        String log = "";
        // Joins the messages logged under PURCHASING, one per line, for the tracking checks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PURCHASING")) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("Track FOLIO_PURCHASE_START SINGLE: product " + SUMMER + ", folio summer"));
        assertTrue(log, log.contains("Track FOLIO_PURCHASE_COMPLETE SINGLE"));
        // A successful purchase shows no alert at any point.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void alreadyOwnedTakesTheStoresReceiptOrAlertsThatThereIsNone() throws Exception {
        LibraryActivity library = launch("Summer Issue").get();
        // ALREADY_OWNED with no receipts cannot entitle the folio.
        billing().setAnswer(Response.ITEM_ALREADY_OWNED);
        buy(library, "No receipt was found for this purchase.");
        assertNull(summer().getEntitlementType());

        // With several receipts, the one for SUMMER is used and "other" is passed over.
        billing().setAnswer(Response.ITEM_ALREADY_OWNED, new Receipt("other", "order-0", 1L, "token"), new Receipt(SUMMER, "order-1", 1L, "token"));
        buy(library, null);
        await(() -> "receipt".equals(summer().getEntitlementType()));
        assertEquals(SUMMER + " receipt", entitlements());
    }

    @Test
    public void serverRefusalsAlertAndDoNotEntitleButOtherFailuresDo() throws Exception {
        LibraryActivity library = launch("Summer Issue").get();
        File fields = new File(new File(_content, "summer"), "folio.properties");
        // An empty token makes verification fail.
        billing().setAnswer(Response.OK, new Receipt(SUMMER, "order-1", 1L, ""));
        buy(library, "The purchase could not be verified.");

        // Changing productId in the served file makes the folio unbuyable.
        Files.write(fields.toPath(), "title=Summer Issue\nproductId=other\nfree=false\n".getBytes());
        billing().setAnswer(Response.OK, new Receipt(SUMMER, "order-1", 1L, "token"));
        buy(library, "The publication is not set up for purchases.");

        // Deleting the file removes the folio from the server's view, so the purchase is not
        // found.
        fields.delete();
        buy(library, "The purchase was not found.");
        assertNull(summer().getEntitlementType());
        // None of the three refusals added an entitlement.
        assertEquals("", entitlements());

        // A receipt without an order id still entitles the folio.
        billing().setAnswer(Response.OK, new Receipt(SUMMER, null, 1L, "token"));
        buy(library, null);
        await(() -> "receipt".equals(summer().getEntitlementType()));
    }

    @Test
    public void subscriptionIsAddedAndStoredOnceThenUpdatedByANewReceipt() throws Exception {
        LibraryActivity library = launch("Summer Issue").get();
        // Waits for the launch's catalogue update to end, so that ended counts only subscription
        // runs.
        await(() -> _model.getCurrentStateChangingOperation() == null);
        AtomicInteger ended = new AtomicInteger();
        // Counts the model's change dispatches that occur while no state-changing operation is
        // running, which marks the end of a run.
        _model.getChangedSignal().add(changes -> ended.addAndGet(_model.getCurrentStateChangingOperation() == null ? 1 : 0));
        // The same order id twice, then a new one: the table must hold one row each time, holding
        // the latest id.
        String[] orders = { "order-1", "order-1", "order-2" };
        for (int i = 0; i < orders.length; i++) {
            billing().setAnswer(Response.OK, new Receipt(MONTHLY, orders[i], 1L, "token"));
            shadowOf(library).clickMenuItem(R.id.menu_subscribe);
            // A final copy of the expected count is needed for the lambda.
            int subscribes = i + 1;
            await(() -> ended.get() == subscribes);
            assertEquals(Arrays.asList(orders[i]), stored());
        }
        // All three receipts leave a single subscription under the one product id.
        assertEquals("[" + MONTHLY + "]", _model.getSubscriptions().keySet().toString());
        assertEquals(MONTHLY + " subscription", entitlements());
    }

    @Test
    public void refusedSubscriptionLeavesTheModelUnchanged() throws Exception {
        LibraryActivity library = launch("Summer Issue").get();
        billing().setAnswer(Response.OK, new Receipt(MONTHLY, "order-1", 1L, ""));

        shadowOf(library).clickMenuItem(R.id.menu_subscribe);

        await(() -> texts(library).contains("The purchase could not be verified.|"));
        assertTrue(_model.getSubscriptions().isEmpty());
        // A refused subscription writes no row to the table.
        assertEquals("[]", stored().toString());
    }

    /** Taps the summer folio; when an alert is expected, waits for it and for the purchase to end. */
    private void buy(LibraryActivity library, String alert) {
        // The previous dialog is kept so that a new alert can be told apart by identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(library, "Summer Issue");
        if (alert != null) {
            // Also waits for the folio's operation to end, so the next step starts from a settled
            // folio.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && summer().getCurrentStateChangingOperation() == null);
            assertEquals(alert, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    private Folio summer() {
        return _model.getFolios().get("summer");
    }

    private static String entitlements() throws Exception {
        String list = "";
        for (Entitlement entitlement : graph().get(EntitlementService.class).getEntitlements()) {
            // Entries are joined without a separator, which is enough because each test expects at
            // most one.
            list += entitlement.productId + " " + entitlement.type;
        }
        return list;
    }

    /** The order ids of the stored subscriptions. */
    private static List<String> stored() {
        List<String> orders = new ArrayList<String>();
        // Reads the _orderId column of every stored subscription row, in the order the database
        // returns them.
        try (Cursor cursor = graph().get(ApplicationOpenHelper.class).getReadableDatabase().rawQuery("SELECT _orderId FROM subscription", null)) {
            while (cursor.moveToNext()) {
                orders.add(cursor.getString(0));
            }
        }
        return orders;
    }

    private static BillingStandIn billing() {
        // The cast throws ClassCastException if the graph supplies any other purchasing service.
        return (BillingStandIn) graph().get(PurchasingServiceFactory.class).getPurchasingService();
    }

    private static ObjectGraph graph() {
        return MainApplication.getApplication().getApplicationGraph();
    }
}
