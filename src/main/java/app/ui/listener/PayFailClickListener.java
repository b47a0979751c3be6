/*
 * On click, reports a payment failure to AccountManager with code -1 and a fixed message. It then
 * finishes the pay activity, so the report goes out before the screen closes.
 */
package app.ui.listener;

import android.view.View;

import app.sdk.core.AccountManager;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

public class PayFailClickListener implements View.OnClickListener {
    public final NewPayActivity activity;

    public PayFailClickListener(NewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountManager.SingletonHolder.INSTANCE.notifyPayError(-1, "支付失败");
        activity.finish();
    }
}
