/*
 * Runs on the main thread once a queried order is paid. It first calls the game's onPaySuccess
 * with the order number and server message, then reports the order and the current account name to
 * reportMedia, ignoring that result. For type 1 orders it also sends a purchase event built from
 * AccountManager's order.
 */
package app.sdk.core;

import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.GameReportHelper;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;

import app.net.api.ApiService;
import app.net.api.ResultCallback;
import app.util.SessionManager;

import java.util.TreeMap;

public class PaySuccessTask implements Runnable {
    public final AccountManager sdkManager;
    public final String orderNo;
    public final String payData;
    public final int type;

    public PaySuccessTask(AccountManager sdkManager, String orderNo, String payData, int type) {
        this.sdkManager = sdkManager;
        this.orderNo = orderNo;
        this.payData = payData;
        this.type = type;
    }

    @Override
    public void run() {
        sdkManager.payCallback.onPaySuccess(this.orderNo, this.payData);
        ApiService service = ApiService.ServiceHolder.instance;
        TreeMap<String, Object> map = new TreeMap<>();
        map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("client", "android");
        map.put("order_no", orderNo);
        map.put("user_name", SessionManager.getInstance(Utils.getApp()).getCurrentAccount().account);
        service.api.reportMedia(map).enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
            }

            @Override
            public void onError(int returnCode, String message) {
            }
        });
        // The amount goes through an (int) cast, so a fractional money value such as 6.5 is
        // reported as 6; order must be non-null for type 1.
        if (type == 1) {
            GameReportHelper.onEventPurchase("money",
                    sdkManager.order.getProduct_name(),
                    "" + sdkManager.order.getProduct_id(),
                    1,
                    "wechat",
                    "¥",
                    true,
                    (int) sdkManager.order.getMoney());
        }
    }
}
