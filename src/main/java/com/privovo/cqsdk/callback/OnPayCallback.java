/*
 * Reports a pay failure with a code, or success with an order number.
 */
package com.privovo.cqsdk.callback;

/**
 * Outcome of CqSDK.pay.
 */
public interface OnPayCallback {

    void onPayError(int code, String message);

    void onPaySuccess(String orderNo, String message);
}
