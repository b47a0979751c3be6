/*
 * Declares the server endpoints as a Retrofit interface. Each method is a form-encoded POST whose
 * fields come from the caller's map, and Gson parses each reply into Result wrapping that
 * endpoint's payload type. Paths are relative and are resolved against ApiConfig.baseUrl by
 * ApiService. Every call passes through the HttpClient interceptors, which add the common headers
 * and a sign field to the form. Methods return an unexecuted Call, whose reply type matches what a
 * ResultCallback consumes.
 */
package app.net.api;

import com.privovo.cqsdk.model.pay.FinalPayPageResultBean;
import com.privovo.cqsdk.model.pay.PreOrderResult;
import com.privovo.cqsdk.model.pay.QueryOrder;
import com.privovo.cqsdk.model.resbase.CqsdkStartUp;
import com.privovo.cqsdk.model.resbase.RegRespon;
import com.privovo.cqsdk.net.Result;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit turns map values into form strings. The signing interceptor later reads them back as
 * decoded strings, sorts them by name and appends sign.
 */
public interface CqApi {

    /**
     * 发送短信
     */
    @POST("api/v1/send/sms")
    @FormUrlEncoded
    Call<Result<Object>> sendSmsCode(@FieldMap Map<String, Object> params);

    /**
     * 账号注册
     */
    @POST("api/v1/sy/reg/account")
    @FormUrlEncoded
    Call<Result<RegRespon>> regByAccount(@FieldMap Map<String, Object> params);

    /**
     * 账号登录
     */
    @POST("api/v1/sy/login/account")
    @FormUrlEncoded
    Call<Result<RegRespon>> loginByAccount(@FieldMap Map<String, Object> params);

    /**
     * 手机登录
     */
    @POST("api/v1/sy/login/mobile")
    @FormUrlEncoded
    Call<Result<RegRespon>> loginByMobile(@FieldMap Map<String, Object> params);

    /**
     * 重置密码
     */
    @POST("api/v1/password/new")
    @FormUrlEncoded
    Call<Result<Object>> resetPassword(@FieldMap Map<String, Object> params);


    /**
     * 初始化sdk
     */
    @POST("api/v1/sy/init")
    @FormUrlEncoded
    Call<Result<CqsdkStartUp>> initSdk(@FieldMap Map<String, Object> params);


    /**
     * 创建预支付订单
     */
    @POST("api/v1/pay/preOrder")
    @FormUrlEncoded
    Call<Result<PreOrderResult>> createPreOrder(@FieldMap Map<String, Object> params);



    /**
     * 绑定 id
     */
    @FormUrlEncoded
    @POST("api/v1/bind/id")
    Call<Result<Object>> bindId(@FieldMap Map<String, Object> params);

    /*-----------------------------------sdkex 模块------------------------------------------------*/
    /**
     * 获取 sdkEx 数据
     */
    @FormUrlEncoded
    @POST("api/v1/sdkEx/index")
    Call<Result<Object>> fetchSdkEx(@FieldMap Map<String, Object> params);

    /**
     * 游戏角色数据上报
     */
    @FormUrlEncoded
    @POST("api/v1/role/index")
    Call<Result<Object>> reportRole(@FieldMap Map<String, Object> params);

    /**
     * 设备数据上报
     */
    @FormUrlEncoded
    @POST("api/v1/device/index")
    Call<Result<Object>> reportDevice(@FieldMap Map<String, Object> params);

    /**
     * 媒体数据上报
     */
    @FormUrlEncoded
    @POST("api/v1/media/reports")
    Call<Result<Object>> reportMedia(@FieldMap Map<String, Object> params);

    /*---------------------------------------支付模块----------------------------------------------*/
    /**
     * 发起支付
     */
    @FormUrlEncoded
    @POST("api/v1/pay/post")
    Call<Result<FinalPayPageResultBean>> postPayment(@FieldMap Map<String, Object> params);

    /**
     * 查询支付订单
     */
    @FormUrlEncoded
    @POST("api/v1/pay/query")
    Call<Result<QueryOrder>> queryPayOrder(@FieldMap Map<String, Object> params);


    /**
     * Posts to the token login path and returns the same RegRespon payload as account and mobile
     * login.
     */
    @FormUrlEncoded
    @POST("api/v1/sy/login/token")
    Call<Result<RegRespon>> loginByToken(@FieldMap Map<String, Object> params);

}
