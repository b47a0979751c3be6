/*
 * Holds the game's init, login and pay callbacks and drives the floating button overlay around
 * login, logout, payment and the float web page. Results go back to the game on the main thread:
 * network callbacks post Runnable tasks such as PayErrorTask and PaySuccessTask to a main-looper
 * Handler. Overlay state is shared through static fields of FloatButton (window manager, view,
 * layout params, showing flag) and login state through AppConfig. The static currentActivity must
 * be set first, and createFloatView must run before showFloatView, which reads the button that
 * createFloatView registers in FloatButtonHolder.
 */
package app.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.common.FloatButtonHolder;
import app.floating.FloatButton;
import app.net.api.ApiConfig;
import app.net.api.ApiService;
import app.net.api.ResultCallback;
import app.util.CodecUtil;
import app.util.SessionManager;
import app.AppConfig;

import com.blankj.utilcode.util.Utils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.pay.Order;
import com.privovo.cqsdk.model.pay.QueryOrder;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.resbase.User;
import com.privovo.cqsdk.ui.activity.CqMasWebActivity;
import com.privovo.cqsdk.ui.popup.CertificationDialog;

import java.util.TreeMap;

/**
 * Network callbacks and tasks in this package reach the shared instance through
 * SingletonHolder.INSTANCE rather than a captured reference.
 */
public class AccountManager {
    public FloatButton floatButton;
    /**
     * Context for the float button, dialogs, the float web page and AppLog init; onFloatViewClick
     * and InitSuccessTask dereference it without a null check.
     */
    public static Activity currentActivity;
    public String appId;
    public OnInitSDKCallback initCallback;
    public OnLoginSDKCallback loginCallback;
    public OnPayCallback payCallback;
    /**
     * Read by PaySuccessTask for the purchase event when the order type is 1, so it must be set
     * before such an order's query succeeds.
     */
    public Order order;
    public static long startTime;
    public static long lastActionTime;

    /**
     * Bound to the main looper, so tasks posted from network callbacks run on the UI thread
     * whatever thread the callback came on.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first use of this nested class, with class
     * initialisation making that thread-safe.
     */
    public static class SingletonHolder {
        public static final AccountManager INSTANCE = new AccountManager();
    }

    /**
     * Removes the overlay only when a window manager exists and the showing flag is set, so
     * repeated calls do nothing; clearing the flag keeps removeView from running on a view already
     * detached.
     */
    public void hideFloatView() {
        WindowManager windowManager = FloatButton.windowManager;
        if (windowManager != null && FloatButton.showing) {
            windowManager.removeView(FloatButton.floatView);
            FloatButton.showing = false;
        }
    }

    /**
     * Builds the button for currentActivity, finds the logo by resource name through CodecUtil,
     * and publishes it in FloatButtonHolder so showFloatView can find it.
     */
    public final void createFloatView() {
        floatButton = new FloatButton(currentActivity);
        floatButton.setLogo(ContextCompat.getDrawable(currentActivity, CodecUtil.getDrawableId(currentActivity, "cq_ic_float_logo")));
        floatButton.setOnClickListener(this::onFloatViewClick);
        FloatButtonHolder.SingletonHolder.instance.floatButton = floatButton;
    }

    public void notifyLogout() {
        OnLoginSDKCallback callback = this.loginCallback;
        if (callback != null) {
            callback.onLogoutSuccess(200, "登出成功！");
            hideFloatView();
        }
        // The logged-in flag is cleared and the overlay hidden even when no login callback is set.
        AppConfig.loggedIn = false;
        hideFloatView();
    }

    /**
     * Failure is reported, and the overlay hidden, only when a login callback is set.
     */
    public void notifyLoginFailed() {
        OnLoginSDKCallback callback = this.loginCallback;
        if (callback != null) {
            callback.onLoginFailed(-1, "登录失败！");
            hideFloatView();
        }
    }

    /**
     * Throws if createFloatView never ran, because view would be null here once the overlay can be
     * added.
     */
    public void showFloatView() {
        FloatButton view = FloatButtonHolder.SingletonHolder.instance.floatButton;
        if (FloatButton.windowManager != null && !FloatButton.showing) {
            ((ImageView) FloatButton.floatView.findViewById(CodecUtil.getViewId(view.activity, "sdk_iv_floatLogo")))
                    .setImageDrawable(view.getLogo());
            FloatButton.windowManager.addView(FloatButton.floatView, FloatButton.layoutParams);
            // Starts the button's auto-hide timer each time the overlay is added.
            view.hideController.scheduleHide();
            FloatButton.floatView.setOnTouchListener(view);
            FloatButton.showing = true;
        }
    }

    /**
     * Asks the server for the order's state with the current account's token. The TreeMap keeps
     * keys sorted so signParams sees a stable order. Status 2 counts as paid and posts
     * PaySuccessTask with the server message as payData; any other status, e.g. 3, goes to
     * notifyPayError with 3 as the code.
     */
    public void queryOrder(Activity activity, String orderNo) {
        ApiService service = ApiService.ServiceHolder.instance;
        TreeMap<String, Object> map = new TreeMap<>();
        map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        map.put("access_token", SessionManager.getInstance(Utils.getApp()).getCurrentAccount().accessToken);
        map.put("order_no", orderNo);
        CodecUtil.signParams(map);
        service.api.queryPayOrder(map).enqueue(new ResultCallback<QueryOrder>() {
            @Override
            public void onSuccess(QueryOrder result, String message) {
                if (result.getStatus() == 2) {
                    AccountManager manager = SingletonHolder.INSTANCE;
                    String resultOrderNo = result.getOrder_no();
                    int type = result.getType();
                    if (manager.payCallback != null) {
                        PaySuccessTask task = new PaySuccessTask(manager, resultOrderNo, message, type);
                        manager.handler.post(task);
                    }
                } else {
                    SingletonHolder.INSTANCE.notifyPayError(result.getStatus(), "支付失败");
                }
                // The calling activity is finished on success, failure and error alike.
                activity.finish();
            }

            @Override
            public void onError(int returnCode, String message) {
                AccountManager manager = SingletonHolder.INSTANCE;
                if (manager.payCallback != null) {
                    PayErrorTask task = new PayErrorTask(manager, returnCode, message);
                    manager.handler.post(task);
                }
                activity.finish();
            }
        });
    }

    public void notifyPayError(int code, String message) {
        if (payCallback != null) {
            PayErrorTask task = new PayErrorTask(this, code, message);
            handler.post(task);
        }
    }

    /**
     * Saves the account only when both name and password are present; an existing record is
     * deleted first so the stored password and token are the latest. Because the certification
     * task is delayed 300 ms, the button shown below appears first and is then hidden while the
     * dialog is open; IdCardListener shows it again after a successful bind. user must be non-null
     * when a login callback is set.
     */
    public void onLoginSuccess(String userName, String password, String accessToken, String loginData, User user, boolean certified) {
        AppConfig.userName = userName;
        AppConfig.accessToken = accessToken;
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            if (!SessionManager.getInstance(Utils.getApp()).userDbHelper.contains(userName)) {
                SessionManager.getInstance(Utils.getApp()).saveAccount(userName, password, accessToken);
            } else {
                SessionManager.getInstance(Utils.getApp()).userDbHelper.deleteAccount(userName);
                SessionManager.getInstance(Utils.getApp()).saveAccount(userName, password, accessToken);
            }
        }
        if (!certified) {
            // Ask for real-name certification shortly after login
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountManager.this.hideFloatView();
                    CertificationDialog dialog = new CertificationDialog();
                    dialog.showDialog(AccountManager.currentActivity, new IdCardListener(AccountManager.this, user, accessToken, dialog));
                }
            }, 300L);
        }
        OnLoginSDKCallback callback = this.loginCallback;
        if (callback != null) {
            callback.onLoginSuccess(user.uid, loginData);
            showFloatView();
            AppLog.setUserUniqueID(user.uid);
            GameReportHelper.onEventRegister("wechat", true);
        }
    }

    /**
     * Posted to the main thread; initCallback must be non-null when the task runs.
     */
    public void notifyInitFailed(int code, String message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AccountManager.this.initCallback.initFailed(code, message);
                AppConfig.sdkInited = false;
            }
        };
        handler.post(task);
    }

    public void onCancel() {
        showFloatView();
    }

    /**
     * Opens the float web page at the API base URL plus "float/" and hides the button while it is
     * open.
     */
    private void onFloatViewClick(View view) {
        Intent intent = new Intent(currentActivity, CqMasWebActivity.class);
        intent.putExtra("url", ApiConfig.baseUrl + "float/");
        intent.setAction("com.privovo.cqsdk.float");
        currentActivity.startActivity(intent);
        hideFloatView();
    }
}
