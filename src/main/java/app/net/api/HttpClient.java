/*
 * Builds one shared OkHttpClient whose application interceptors run in the order added: a
 * connectivity check, header and form signing, retrying, and optional body logging. ApiService
 * gets this client through getInstance, which creates the instance on first access via
 * ClientHolder.
 */
package app.net.api;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Response;

/**
 * @desc:  http请求
 */

public class HttpClient {

    public OkHttpClient client;

    /**
     * Read only inside the constructor, so setting it afterwards does not change the built client.
     */
    public boolean loggingEnabled = false;

    public static class ClientHolder {
        public static HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return ClientHolder.instance;
    }

    public HttpClient() {
        disableLogs();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Fails before any network use. NoNetworkException is an IOException, so
                // ResultCallback reports it as a network problem.
                if (!NetworkUtils.isConnected()) {
                    throw new NoNetworkException();
                }
                return chain.proceed(chain.request());
            }
        });
        builder.addInterceptor(new SignHeaderInterceptor());
        // Retry sits after signing, so each of up to four attempts resends the same signed
        // request.
        builder.addInterceptor(new RetryInterceptor(3));
        if (loggingEnabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }
        client = builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public final void disableLogs() {
        LogUtils.getConfig().setLogSwitch(false);
    }

    public OkHttpClient getClient() {
        return client;
    }

}
