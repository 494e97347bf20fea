/*
 * Starts a billing flow for the single product id extend_trial when a dialog button is clicked.
 * onClick builds a PurchaseManager limited to that id, connects it, attaches a listener and closes
 * the dialog. The listener then acts as billing events arrive. When the product list comes back
 * and the manager is ready, the purchase is launched. A completed purchase, or the error mapped to
 * 15, sets treshold_value to 45, clears frequency_val and shows the info dialog. Error 9 restarts
 * MainActivity through ExtendTrialRelaunchTimer, and error 11 shows a toast at most once per
 * BILL_SHOWN flag.
 */
package app.tordemex.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.vanasoft.tordemex.MainActivity;
import com.vanasoft.tordemex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import q.ResponseCodes;
import u4.PurchaseListener;
import u4.PurchaseManager;
import w4.Purchase;
import w4.PurchaseError;
import w4.PurchaseRecord;

public final class ExtendTrialDialogListener implements DialogInterface.OnClickListener {
  /**
   * Read by ExtendTrialRelaunchTimer to start the new MainActivity.
   */
  public final MainActivity activity;

  public ExtendTrialDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      final List<String> additionalSkusList = new ArrayList<>();
      final List<Purchase> filteredList = new ArrayList<>();
      final List<PurchaseRecord> purchasesFilteredList = new ArrayList<>();
      additionalSkusList.add("extend_trial");
      final PurchaseManager manager = new PurchaseManager(activity, activity.publicKey);
      manager.productIds = additionalSkusList;
      manager.autoAcknowledge = true;
      manager.autoConsume = true;
      manager.connect();
      manager.eventListener = new PurchaseListener() {
        @Override
        public void onProductsPurchased(List<Purchase> purchases) {
          // Every purchased item is queued for acknowledgement, not only extend_trial ones. The
          // pref writes and the info dialog run once per matching item, so two matching items show
          // the dialog twice.
          for (final Purchase purchase : purchases) {
            String purchaseString = purchase.productId;
            if (purchaseString.equalsIgnoreCase("extend_trial")) {
              activity.prefs.edit()
                  .putInt("treshold_value", 45).apply();

              if (activity.prefs.contains("frequency_val"))
                activity.prefs.edit()
                    .remove("frequency_val").apply();

              MainActivity.showInfoDialog(activity);
            }
            filteredList.add(purchase);
          }
          // A failure acknowledging one item stops the loop for the rest, and the error is
          // discarded.
          try {
            for (Purchase item : filteredList) {
              manager.acknowledge(item);
            }
          } catch (Exception ignored) {
          }
        }

        @Override
        public void onPurchasedProductsFetched(List<Purchase> purchases) {
          for (final Purchase purchase : purchases) {
            Objects.requireNonNull(purchase);
          }
        }

        @Override
        public void onProductsFetched(List<PurchaseRecord> purchases) {
          for (PurchaseRecord purchase : purchases) {
            String sku = purchase.productId;
            String payloadString = purchase.details.id;
            // The flow starts only for a matching id while isReady() is true. Otherwise nothing is
            // launched and nothing here retries.
            if (sku.equalsIgnoreCase("extend_trial") && manager.isReady()) {
              manager.purchase(activity, "extend_trial");
            }
            purchasesFilteredList.add(purchase);
          }
        }

        @Override
        public void onBillingError(PurchaseError error) {
          int responseCode = error.response;
          // The raw response is first mapped through ResponseCodes.ordinal. Mapped values other
          // than 15, 9 and 11 fall through with no effect.
          switch (ResponseCodes.ordinal(responseCode)) {
            // Handled exactly like a completed extend_trial purchase: the same two pref changes
            // and the same info dialog.
            case  15:
              activity.prefs.edit().putInt("treshold_value", 45)
                  .apply();

              if (activity.prefs.contains("frequency_val"))
                activity.prefs.edit().remove("frequency_val")
                    .apply();

              MainActivity.showInfoDialog(activity);
              break;
            case   9:
              try {
                // The timer is started before the task is removed. About 500 ms later, its
                // onFinish starts MainActivity from the stored activity.
                ExtendTrialRelaunchTimer timer = new ExtendTrialRelaunchTimer(ExtendTrialDialogListener.this);
                timer.start();

                activity.finishAndRemoveTask();
              } catch (Exception ignored) {
              }
              break;
            case  11: {
              SharedPreferences prefs = activity
                  .getSharedPreferences("myOptions", Context.MODE_PRIVATE);
              // The flag is read directly from the myOptions preferences and set before the toast,
              // so later errors of this kind show nothing.
              if (!prefs.getBoolean("BILL_SHOWN", false)) {
                prefs.edit().putBoolean("BILL_SHOWN", true).apply();

                Toast.makeText(activity.getApplicationContext(),
                    activity.getResources()
                        .getString(R.string.main_activ29), Toast.LENGTH_LONG).show();
              }
              break;
            }
          }
        }

        @Override
        public void onPurchaseAcknowledged(Purchase purchase) {
          String purchaseString = purchase.productId;
          if (purchaseString.equalsIgnoreCase("extend_trial")) {
          }
        }

        @Override
        public void onPurchaseConsumed(Purchase purchase) {
          String purchaseString = purchase.productId;
          if (purchaseString.equalsIgnoreCase("extend_trial")) {
          }
        }
      };
      // The dialog is dismissed as soon as the listener is attached, without waiting for any
      // billing result.
      dialog.dismiss();
    } catch (Exception ignored) {
    }
  }
}
