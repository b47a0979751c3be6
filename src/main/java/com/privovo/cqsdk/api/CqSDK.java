/*
 * The SDK's facade for the game, reached through one lazily created instance. initSDK has to run
 * first: it stores the activity, app id and callbacks in the AccountManager singleton, which
 * login, pay and the lifecycle calls read later. initSDK, pay and uploadRoleInfo each build a
 * sorted parameter map from a shared base map plus their own fields, sign it, and send it, with
 * the reply handled by a callback class that is given the manager. The float button is created
 * during init and then shown or hidden by onResume, onPause and onDestroy.
 */
package com.privovo.cqsdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.pay.CqPayInfo;
import com.privovo.cqsdk.model.pay.Order;
import com.privovo.cqsdk.model.pay.RoleInfo;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.reqbase.CqInitInfoMap;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TreeMap;

import app.AppConfig;
import app.common.ActivityTracker;
import app.common.DeviceUtil;
import app.common.PermissionManager;
import app.net.api.ApiService;
import app.sdk.core.AccountManager;
import app.sdk.core.EmptyApiCallback;
import app.sdk.core.OaidCallback;
import app.sdk.core.PreOrderCallback;
import app.sdk.core.StartUpCallback;
import app.storage.Storage;
import app.util.CodecUtil;
import sdk.oaid.OaidSupplier;
import sdk.oaid.vendor.AsusIdSupplier;
import sdk.oaid.vendor.LenovoIdSupplier;
import sdk.oaid.vendor.UnsupportedIdSupplier;

/**
 * The SDK's entry point for the game: init, login, payment, role reports and the lifecycle calls
 * that show and hide the float button.
 */
public class CqSDK {

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialisation makes that creation thread-safe.
     */
    public static class SingletonHolder {
        public static final CqSDK instance = new CqSDK();
    }

    public static CqSDK getInstance() {
        return SingletonHolder.instance;
    }

    private CqSDK() {
    }

    /**
     * Records the activity and callback, prepares the float button, the OAID lookup and the crash
     * log, then sends the init request; the result reaches the callback through StartUpCallback.
     */
    public void initSDK(Activity activity, OnInitSDKCallback callback) {
        // Callbacks, the order and the current activity all live on this manager, so later calls
        // and reply callbacks read the same state.
        AccountManager manager = AccountManager.SingletonHolder.INSTANCE;
        AccountManager.currentActivity = activity;
        ActivityTracker.init(activity.getApplication());
        AppConfig.androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        manager.appId = DeviceUtil.getGameId(activity);
        manager.initCallback = callback;
        // Created here but not shown; onResume shows it only once AppConfig.loggedIn is true.
        manager.createFloatView();

        OaidSupplier supplier = getOaidSupplier(activity);
        // Only the Asus and Lenovo suppliers can report support; on every other maker no OAID
        // lookup is made.
        if (supplier.isSupported()) {
            supplier.getOaid(new OaidCallback(manager));
        }

        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Prevents a second initSDK from wrapping an existing CrashLogger, which would log each
        // crash once per layer of wrapping.
        if (!(previous instanceof CrashLogger)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
        }

        // A TreeMap keeps the keys in sorted order, and signParams only accepts a TreeMap.
        TreeMap<String, Object> params = new TreeMap<>();
        params.putAll(CqInitInfoMap.getInstance().getInitInfoMap());
        // Runs after the last put, so the sign is computed over every field that is sent.
        CodecUtil.signParams(params);
        ApiService.ServiceHolder.instance.api.initSdk(params)
                .enqueue(new StartUpCallback(manager, activity));
    }

    /**
     * Replaces any callback registered earlier; only the latest one is notified.
     */
    public void addLoginCallback(OnLoginSDKCallback callback) {
        AccountManager.SingletonHolder.INSTANCE.loginCallback = callback;
    }

    /**
     * Starts from the activity recorded by initSDK, so initSDK must be called before login.
     */
    public void login() {
        Activity activity = AccountManager.currentActivity;
        activity.startActivity(new Intent(activity, MasterActivity.class));
    }

    /**
     * Keeps the order for the purchase report and asks the server for a pre-order; the pay screen
     * opens from PreOrderCallback.
     */
    public void pay(CqPayInfo payInfo, OnPayCallback callback) {
        AccountManager manager = AccountManager.SingletonHolder.INSTANCE;
        manager.payCallback = callback;
        Order order = new Order();
        order.setProduct_name(payInfo.getProduct_name());
        order.setProduct_num(payInfo.getProduct_num());
        order.setMoney(payInfo.getMoney());
        order.setProduct_id(payInfo.getProduct_id());
        order.setProduct_dest(payInfo.getProduct_dest());
        order.setCp_ext(payInfo.getCp_ext());
        order.setCp_order_no(payInfo.getCp_order_no());
        // The Order is kept on the manager so it is still available after the pre-order reply, for
        // the purchase report.
        manager.order = order;

        TreeMap<String, Object> params = new TreeMap<>();
        params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        // The token is read at call time, so a pay request made before login carries whatever
        // AppConfig holds at that moment.
        params.put("access_token", AppConfig.accessToken);
        params.put("product_name", order.getProduct_name());
        params.put("product_num", order.getProduct_num());
        params.put("money", order.getMoney());
        params.put("product_id", order.getProduct_id());
        params.put("product_dest", order.getProduct_dest());
        params.put("cp_ext", order.getCp_ext());
        params.put("cp_order_no", order.getCp_order_no());
        // CqPayInfo allows the role to be left out.
        if (payInfo.getRoleInfo() != null) {
            // putRole reads every role field, so it is only called when a role was given.
            putRole(params, payInfo.getRoleInfo());
        }
        CodecUtil.signParams(params);
        // PreOrderCallback also receives the game's callback, so it can report errors or success
        // directly.
        ApiService.ServiceHolder.instance.api.createPreOrder(params)
                .enqueue(new PreOrderCallback(manager, callback));
    }

    /**
     * type is one of the RoleType values (roleCreate, enterGame, roleUplevel).
     */
    public void uploadRoleInfo(String type, RoleInfo roleInfo) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        params.put("access_token", AppConfig.accessToken);
        params.put("type", type);
        putRole(params, roleInfo);
        CodecUtil.signParams(params);
        // The reply is passed to EmptyApiCallback, and the game is given no result for role
        // reports.
        ApiService.ServiceHolder.instance.api.reportRole(params)
                .enqueue(new EmptyApiCallback(AccountManager.SingletonHolder.INSTANCE));
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and the grant results are forwarded.
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    public void onResume() {
        // A paused game that is not logged in stays without a float button.
        if (AppConfig.loggedIn) {
            AccountManager.SingletonHolder.INSTANCE.showFloatView();
        }
    }

    public void onPause() {
        // Hidden whether or not a user is logged in, so onResume decides whether it comes back.
        AccountManager.SingletonHolder.INSTANCE.hideFloatView();
    }

    public void onDestroy() {
        AccountManager.SingletonHolder.INSTANCE.hideFloatView();
    }

    /**
     * Shared by pay and uploadRoleInfo so both send the role under the same server key names.
     */
    private static void putRole(TreeMap<String, Object> params, RoleInfo roleInfo) {
        params.put("server_id", roleInfo.getServer_id());
        params.put("server_name", roleInfo.getServer_name());
        params.put("role_id", roleInfo.getRole_id());
        params.put("role_name", roleInfo.getRole_name());
        params.put("role_level", roleInfo.getRole_level());
        params.put("role_vip", roleInfo.getRole_vip());
    }

    /**
     * The vendor OAID service of the device maker; other makers get the unsupported supplier.
     */
    private static OaidSupplier getOaidSupplier(Activity activity) {
        String maker = Build.MANUFACTURER;
        // The comparison ignores case, so a maker of "ASUS" or "Asus" both choose the Asus
        // supplier.
        if ("asus".equalsIgnoreCase(maker)) {
            return new AsusIdSupplier(activity);
        }
        if ("lenovo".equalsIgnoreCase(maker)) {
            return new LenovoIdSupplier(activity);
        }
        return new UnsupportedIdSupplier();
    }

    /**
     * Writes the stack trace of an uncaught exception to the crash log, which the next init
     * reports, then hands the exception on to the handler that was there before.
     */
    public static class CrashLogger implements Thread.UncaughtExceptionHandler {
        public final Thread.UncaughtExceptionHandler previous;

        public CrashLogger(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The finally block hands the exception to the previous handler even when writing the
            // log throws.
            try {
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                Storage.StorageHolder.instance.crashLogger.logCrash(writer.toString());
            } finally {
                // previous is null when no default handler was set before init; the crash is then
                // only logged.
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        }
    }
}
