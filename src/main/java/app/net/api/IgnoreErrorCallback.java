/*
 * Callback with empty hooks; errors still toast because showToast stays true.
 */
package app.net.api;

/**
 * @desc:  忽略错误回调
 */

public class IgnoreErrorCallback extends ResultCallback<Object> {
    @Override
    public void onSuccess(Object data, String msg) {

    }

    @Override
    public void onError(int code, String msg) {

    }

}
