/*
 * Result callback that ignores both success and error; the AccountManager argument is not kept.
 */
package app.sdk.core;

import app.net.api.ResultCallback;

public class EmptyApiCallback extends ResultCallback<Object> {
    public EmptyApiCallback(AccountManager manager) {
    }

    @Override
    public void onSuccess(Object data, String message) {
    }

    @Override
    public void onError(int returnCode, String message) {
    }
}
