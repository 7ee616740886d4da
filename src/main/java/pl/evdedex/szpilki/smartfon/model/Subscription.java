/*
 * Stores a store subscription in ORMLite, keyed by the product id from its receipt. The folio
 * factory builds it from a receipt. updateWith replaces the order id, purchase time and token when
 * any of them differs, and reports whether it did. It sends no signal and does not store itself,
 * so callers call persist after a true result.
 */
package pl.evdedex.szpilki.smartfon.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

import pl.evdedex.szpilki.smartfon.persistence.PersistenceManager;
import pl.evdedex.szpilki.smartfon.purchasing.Receipt;
import pl.evdedex.szpilki.smartfon.utils.ModificationKey;

/**
 * A subscription bought in the store, kept under its product id with its latest receipt.
 */
@DatabaseTable(tableName = "subscription")
public class Subscription {

    @Inject
    static PersistenceManager _persistenceManager;

    /**
     * Holds the product id and serves as the primary key, so there is one row per product.
     */
    @DatabaseField(id = true)
    private String _hashKey;
    @DatabaseField
    private String _orderId;
    @DatabaseField
    private long _purchaseTime;
    @DatabaseField
    private String _purchaseToken;

    /**
     * No-argument constructor for ORMLite.
     */
    Subscription() {
    }

    Subscription(Receipt receipt) {
        _hashKey = receipt.productId;
        _orderId = receipt.orderId;
        _purchaseTime = receipt.purchaseTime;
        _purchaseToken = receipt.purchaseToken;
    }

    public String getHashKey() {
        return _hashKey;
    }

    /**
     * Takes a newer receipt of the same product; returns whether it differs from the kept one.
     */
    public boolean updateWith(ModificationKey key, Receipt receipt) {
        ModificationKey.check(key);
        // Unchanged only when all three values match; then nothing is written.
        if (_purchaseTime == receipt.purchaseTime && equal(_orderId, receipt.orderId)
                && equal(_purchaseToken, receipt.purchaseToken)) {
            return false;
        }
        // All three values are replaced together, whichever purchase time is later.
        _orderId = receipt.orderId;
        _purchaseTime = receipt.purchaseTime;
        _purchaseToken = receipt.purchaseToken;
        return true;
    }

    private static boolean equal(String a, String b) {
        // Null-safe: two nulls are equal, and null against a value is not.
        return a == null ? b == null : a.equals(b);
    }

    public void persist() throws SQLException {
        // Uses the shared injected persistence manager, which must be set before this call.
        _persistenceManager.persist(this);
    }
}
