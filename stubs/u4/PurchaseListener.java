package u4;

import java.util.List;

import w4.Purchase;
import w4.PurchaseError;
import w4.PurchaseRecord;

/** Stand-in for the billing library's listener. */
public interface PurchaseListener {
    void onProductsPurchased(List<Purchase> purchases);

    void onPurchasedProductsFetched(List<Purchase> purchases);

    void onProductsFetched(List<PurchaseRecord> products);

    void onBillingError(PurchaseError error);

    void onPurchaseAcknowledged(Purchase purchase);

    void onPurchaseConsumed(Purchase purchase);
}
