package com.privovo.cqsdk.callback;

/**
 * Login and logout results, registered with CqSDK.addLoginCallback.
 */
public interface OnLoginSDKCallback {

    /**
     * uid and token of the player who has just logged in.
     */
    void onLoginSuccess(String uid, String token);

    void onLoginFailed(int code, String message);

    void onLogoutSuccess(int code, String message);
}
