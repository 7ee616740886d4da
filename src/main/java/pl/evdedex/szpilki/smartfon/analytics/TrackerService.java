/*
 * Purchase events reach only the debug log: trackFolioPurchase writes the event kind, purchase
 * kind, product, folio, issue and price as one line. The injected constructor lets the singleton
 * graph hand out one shared instance.
 */
package pl.evdedex.szpilki.smartfon.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.szpilki.smartfon.debug.log.DpsLog;
import pl.evdedex.szpilki.smartfon.debug.log.DpsLogCategory;

/**
 * Records analytics events. There is no analytics backend here, so each event is logged.
 */
@Singleton
public class TrackerService {

    @Inject
    public TrackerService() {
    }

    public void trackFolioPurchase(TrackEventType eventType, PurchaseType purchaseType, String productId, String folioId,
                                   String issueId, String price) {
        DpsLog.d(DpsLogCategory.PURCHASING, "Track %s %s: product %s, folio %s, issue %s, price %s",
                eventType, purchaseType, productId, folioId, issueId, price);
    }
}
