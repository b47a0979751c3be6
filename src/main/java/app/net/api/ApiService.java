/*
 * Builds the Retrofit client for CqApi on the shared OkHttpClient from HttpClient, using the Gson
 * instance from JsonParser. It also wraps requests that need the common device fields.
 * ServiceHolder creates one instance the first time the holder class is used. sendSms merges the
 * base info map with call-specific fields before handing the map to CqApi.
 */
package app.net.api;

import com.blankj.utilcode.util.SPUtils;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.net.Result;

import java.util.TreeMap;

import app.common.JsonParser;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc:  sdk 服务端接口
 */

public class ApiService {

    public final CqApi api;

    public ApiService() {
        String baseUrl = getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.getInstance().getClient())//自定义OkHttpClient
                .addConverterFactory(GsonConverterFactory.create(JsonParser.getInstance().getGson()))
                .build();
        api = retrofit.create(CqApi.class);
        // The base URL in use is saved to shared preferences under KEY_PLUGIN_UPDATE_API.
        SPUtils.getInstance("SP_PLUGIN_UPDATE_API").put("KEY_PLUGIN_UPDATE_API", baseUrl, true);
    }

    public static class ServiceHolder {
        public static ApiService instance = new ApiService();
    }

    public String getBaseUrl() {
        return ApiConfig.baseUrl;
    }


    public Call<Result<Object>> sendSms(String mobile, String type) {
        TreeMap reqbaseInfoMap = new TreeMap<String, Object>();
        reqbaseInfoMap.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        // These are added after putAll, so they replace any base fields with the same names.
        reqbaseInfoMap.put("client", "android");
        reqbaseInfoMap.put("type", type);
        reqbaseInfoMap.put("mobile", mobile);
        return api.sendSmsCode(reqbaseInfoMap);
    }


}
