/*
 * Adapts a Retrofit callback for Result replies into two hooks: onSuccess for code 200 and onError
 * for everything else. Transport failures, non-2xx responses, null bodies and exceptions while
 * reading the body all reach onError with code -1, after an optional toast.
 */
package app.net.api;

import com.blankj.utilcode.util.ToastUtils;
import com.privovo.cqsdk.net.Result;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultCallback<T> implements Callback<Result<T>> {

    /**
     * Set to false to stop handleError from toasting msg.
     */
    public boolean showToast = true;

    public final void handleError(int code, String msg) {
        if (showToast)
            ToastUtils.showLong(msg);
        onError(code, msg);
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        t.printStackTrace();
        // IOException covers timeouts and NoNetworkException from HttpClient and gets the network
        // message. Any other throwable gets the busy message.
        if (t instanceof IOException) {
            handleError(-1, "网络不给力哦，请检查网络");
        } else {
            handleError(-1, "服务器忙，请稍后重试");
        }
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        if (response.isSuccessful()) {
            try {
                Result<T> result = response.body();
                if (result != null) {
                    if (result.code == 200) {
                        onSuccess(result.data, result.msg);
                    } else {
                        handleError(result.code, result.msg);
                    }
                    // Returning here keeps the fallback error below from also firing.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleError(-1, "格式解析出错，请稍后重试");
                return;
            }
        }
        handleError(-1, "格式解析出错，请稍后重试");
    }

    public abstract void onSuccess(T data, String msg);

    public abstract void onError(int code, String msg);

}
