/*
 * Adds three fixed headers to every request and, for POST form bodies, rebuilds the form with an
 * extra sign field. signParams joins the fields, sorted by name, as name=value pairs, appends
 * ApiConfig.signKey, and stores CodecUtil.digest of that string as sign. Other bodies, including
 * multipart uploads, are sent with the headers only.
 */
package app.net.api;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.util.CodecUtil;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @desc: 签名拦截器 添加公共请求头并对 POST 表单参数进行签名
 */

public class SignHeaderInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        Request.Builder builder = request.newBuilder();

        Headers.Builder headerBuilder = request.headers().newBuilder();
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("CQ-HCZ", "zh-cn");
        headerParams.put("CQ-SDK-Type", "cqandsdk");
        headerParams.put("CQ-SDK-Version", ApiConfig.appVersion);
        if (!headerParams.isEmpty()) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                // add appends, so a header of the same name already on the request is kept beside
                // the new one.
                headerBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.headers(headerBuilder.build());
        }

        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            if (body != null && body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                // TreeMap orders the fields by name, which fixes the order of the signed string. A
                // repeated field name keeps only its last value.
                TreeMap<String, Object> params = new TreeMap<>();
                for (int i = 0; i < formBody.size(); i++) {
                    params.put(formBody.name(i), formBody.value(i));
                }
                Map<String, Object> signedParams = signParams("POST", params);
                if (signedParams != null) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (Map.Entry<String, Object> entry : signedParams.entrySet()) {
                        formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : (String) entry.getValue());
                    }
                    FormBody newBody = formBuilder.build();
                    // The rebuilt body replaces the original and carries the sign field in its
                    // sorted place among the other fields.
                    builder.method(request.method(), newBody);
                }
            } else if (body != null && body instanceof MultipartBody) {
                // 文件上传请求不签名
            }
        }
        return chain.proceed(builder.build());
    }

    /**
     * post 请求参数统一进行签名处理
     */
    public static Map signParams(String method, TreeMap<String, Object> params) {
        StringBuilder sign = new StringBuilder();
        StringBuilder param = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // For a=1 and b=2 this builds a=1&b=2&, which is trimmed to a=1&b=2 and then becomes
            // a=1&b=2&key. With no fields, the string is just & followed by the key.
            param.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : (String) entry.getValue()).append("&");
        }
        String p = param.toString();
        sign.append(p.endsWith("&") ? p.substring(0, p.length() - 1) : p);
        sign.append("&").append(ApiConfig.signKey);
        String signBefore = sign.toString();
        // sign is written into the caller's map, so a sign field already in the form is first
        // signed and then replaced.
        params.put("sign", CodecUtil.digest(signBefore));
        return params;
    }
}
