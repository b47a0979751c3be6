/*
 * On click, builds a sorted request map from the shared base info, the current account's access
 * token, the pre-order number and the chosen pay way, signs it, and posts it as a payment request.
 * A successful reply carries the final pay page data, which is handed to NewPayActivity.startPay.
 * Any error is reported to AccountManager as code -1 with a fixed failure message.
 */
package app.ui.listener;

import android.view.View;

import app.sdk.core.AccountManager;
import app.net.api.ApiService;
import app.net.api.ResultCallback;
import app.util.CodecUtil;
import app.util.SessionManager;
import com.blankj.utilcode.util.Utils;
import com.privovo.cqsdk.model.pay.FinalPayPageResultBean;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

import java.util.TreeMap;

public class PayConfirmClickListener implements View.OnClickListener {
    public final NewPayActivity activity;

    public PayConfirmClickListener(NewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ApiService service = ApiService.ServiceHolder.instance;
        // preOrder must already be set on the activity, or this line throws.
        String orderNo = activity.preOrder.getOrder_no();
        // payType is assigned by PayWayClickListener when a pay way row is tapped.
        String payway = activity.payType;
        // A TreeMap keeps the keys sorted, which gives signParams a fixed key order to work with.
        TreeMap<String, Object> params = new TreeMap<>();
        params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        // Requires a stored login; getCurrentAccount is dereferenced directly.
        params.put("access_token", SessionManager.getInstance(Utils.getApp()).getCurrentAccount().accessToken);
        params.put("order_no", orderNo);
        params.put("payway", payway);
        // Signing comes after every entry has been put, so each parameter is in the map when the
        // signature is made.
        CodecUtil.signParams(params);
        service.api.postPayment(params).enqueue(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result, String msg) {
                        FinalPayPageResultBean finalBean = (FinalPayPageResultBean) result;
                        NewPayActivity.startPay(activity, finalBean);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The server's code and message are dropped, and every error is reported
                        // as -1 with the same failure text.
                        AccountManager.SingletonHolder.INSTANCE.notifyPayError(-1, "支付失败");
                    }
                });
    }


}
