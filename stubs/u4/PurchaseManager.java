package u4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import q.ResponseCodes;
import w4.Purchase;
import w4.PurchaseError;
import w4.PurchaseRecord;

/**
 * Stand-in for the Play billing client. It reaches no store and answers unpaid: a purchase
 * reports billing unavailable, unless a test's own call has put the product in ownedForTests.
 * Its reports reach the listener on the main thread, after the caller has set it.
 */
public final class PurchaseManager {
    /** Products a test marks as bought; nothing else adds to it. */
    public static final Set<String> ownedForTests = new HashSet<>();

    public List<String> productIds = new ArrayList<>();
    public boolean autoAcknowledge;
    public boolean autoConsume;
    public PurchaseListener eventListener;
    private boolean ready;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PurchaseManager(Context context, String key) {
    }

    /** Connects, then reports the products asked for. */
    public void connect() {
        ready = true;
        handler.post(() -> {
            List<PurchaseRecord> products = new ArrayList<>();
            for (String id : productIds) products.add(new PurchaseRecord(id));
            eventListener.onProductsFetched(products);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void purchase(Activity activity, String productId) {
        handler.post(() -> {
            if (ownedForTests.contains(productId)) {
                eventListener.onProductsPurchased(Collections.singletonList(new Purchase(productId)));
            } else {
                eventListener.onBillingError(new PurchaseError(ResponseCodes.BILLING_UNAVAILABLE));
            }
        });
    }

    public void acknowledge(Purchase purchase) {
        handler.post(() -> eventListener.onPurchaseAcknowledged(purchase));
    }
}
