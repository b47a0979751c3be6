/*
 * Receives the result of CqSDK.initSDK as a code and a message.
 */
package com.privovo.cqsdk.callback;

/**
 * Result of CqSDK.initSDK.
 */
public interface OnInitSDKCallback {

    void initSuccess(int code, String message);

    void initFailed(int code, String message);
}
