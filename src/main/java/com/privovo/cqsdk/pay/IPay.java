/*
 * Base type for a payment method: a subclass must implement startPay, which gets the calling
 * Activity, a listener, an amount and a result bean, and may throw. The onResume, onActivityResult
 * and onDestory hooks have empty bodies, so a subclass overrides only those it needs and callers
 * can forward lifecycle events to any implementation.
 */
package com.privovo.cqsdk.pay;

import app.pay.core.PayListener;

import android.app.Activity;
import android.content.Intent;

import com.privovo.cqsdk.model.pay.PayResultBean;

public abstract class IPay {
    public abstract void startPay(Activity acs, PayListener listener, float amt, PayResultBean bean) throws Exception;

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestory() {
    }
}
