/*
 * Handles the pre-order response. On success it opens NewPayActivity with the PreOrderResult as
 * the "data" extra, so currentActivity must be set. On error the code and message go straight to
 * the given OnPayCallback, not through AccountManager's handler.
 */
package app.sdk.core;

import android.content.Context;
import android.content.Intent;

import app.net.api.ResultCallback;

import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.pay.PreOrderResult;
import com.privovo.cqsdk.ui.activity.NewPayActivity;

/**
 * 下单
 */
public class PreOrderCallback extends ResultCallback<PreOrderResult> {

    public final AccountManager sdkManager;
    public final OnPayCallback callback;


    public PreOrderCallback(AccountManager sdkManager, OnPayCallback callback) {
        this.sdkManager = sdkManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PreOrderResult data, String message) {
        data.toString();
        Context context = AccountManager.currentActivity;
        Intent intent = new Intent(context, NewPayActivity.class);
        // putExtra with an object needs PreOrderResult to be Serializable or Parcelable.
        intent.putExtra("data", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onError(int returnCode, String message) {
        callback.onPayError(returnCode, message);
    }
}
