// Stand-in for the native Alipay billing implementation that NewPayActivity loads by name
// (com.privovo.cqsdk.pay.<paytype>.<Paytype>Impl); the real payment SDK is served by no registry
// here. It takes no payment and always answers that the order is unpaid.
package com.privovo.cqsdk.pay.alipay;

import android.app.Activity;

import com.privovo.cqsdk.model.pay.PayResultBean;
import com.privovo.cqsdk.pay.IPay;

import app.pay.core.PayListener;
import app.ui.listener.PayResultListener;

public class AlipayImpl extends IPay {

    @Override
    public void startPay(Activity acs, PayListener listener, float amt, PayResultBean bean) throws Exception {
        ((PayResultListener) listener).onPayResult(bean.getOrder_id(), amt, false, "订单未支付");
    }
}
