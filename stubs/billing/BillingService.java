/*
 * Stand-in for Google Play Billing, the store service that sells the shop's coin packs. No payment
 * can be taken here, so every purchase is answered unpaid and no coins are ever granted through
 * it; only a test's own call to setAnswerForTest may make it answer paid.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class BillingService {

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    private static volatile boolean answerPaid = false;

    private BillingService() {
    }

    /**
     * For tests only: the answer the following purchases get.
     */
    public static void setAnswerForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Answers on the main thread, as the store's purchase flow does once its screen closes.
     */
    public static void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(paid));
    }
}
