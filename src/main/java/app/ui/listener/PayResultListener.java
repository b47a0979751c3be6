/*
 * Receives a payment outcome for cpOrder. Success starts an order query through AccountManager
 * using the activity, and failure forwards the given message as error -1.
 */
package app.ui.listener;

import app.sdk.core.AccountManager;
import app.pay.core.PayListener;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

public class PayResultListener implements PayListener {
    public final NewPayActivity activity;

    public PayResultListener(NewPayActivity activity) {
        this.activity = activity;
    }

    public void onPayResult(String cpOrder, float amount, boolean success, String msg) {
        if (success) {
            // A success flag alone is not reported as success here; it only triggers the order
            // query.
            AccountManager.SingletonHolder.INSTANCE.queryOrder(activity, cpOrder);
        } else {
            AccountManager.SingletonHolder.INSTANCE.notifyPayError(-1, msg);
        }
    }
}
