/*
 * Resends a request while the server answers with a non-2xx status, up to maxRetries extra
 * attempts.
 */
package app.net.api;

import com.blankj.utilcode.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc:  重试
 */

public class RetryInterceptor implements Interceptor {

    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        int retryCount = 0;
        LogUtils.e("retryNum", retryCount);
        Response response = chain.proceed(originalRequest);
        // With maxRetries 3, a request is sent at most four times. Exceptions from proceed are not
        // caught, so only unsuccessful responses are retried.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // Closed before the next attempt to release its body and connection.
            response.close();
            response = chain.proceed(originalRequest);
        }
        return response;

    }
}
