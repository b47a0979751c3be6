/*
 * Exposes app, device, account and payment operations to page JavaScript as @JavascriptInterface
 * methods that take and return JSON strings or plain values. WebView calls them on its own
 * background thread. Most calls that touch views, finish the activity, or reach the account
 * manager or pay listener are therefore posted to a main-looper Handler, while simple getters
 * answer on the calling thread. The session, listener and host fields act as switches: while one
 * is null, the methods that test it return empty values or do nothing. Page key/value data lives
 * in a private "jsdata" preferences file shared by saveContent, getContent and cleanContent.
 */
package app.jsbridge;

import app.AppConfig;
import app.util.CodecUtil;
import app.sdk.core.AccountManager;
import app.net.api.ApiConfig;
import app.net.api.SignHeaderInterceptor;
import app.web.callback.TitleBar;
import app.web.callback.WebActivityHost;
import app.common.CryptoMode;
import app.floating.PayListener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Source of the package manager, system services, preferences and finish(). Almost every
     * bridge method dereferences it, so it must be non-null.
     */
    public Activity activity;
    /**
     * May be null. If so, closeUI and closeWeb skip markUiClose, and the title, orientation,
     * status-bar and saveToAlbum methods do nothing.
     */
    public WebActivityHost host;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread rather than the bridge
     * thread that invokes these methods.
     */
    public Handler handler;
    /**
     * Never assigned in this class and only tested against null. While it is null, the token,
     * account and login methods return empty values or skip their work.
     */
    public WebSession session;
    /**
     * Never assigned in this class. payNotify and huoPay check it before posting. callGood,
     * huoGood and payResult check it inside the posted Runnable, so they see its value at run time
     * rather than at call time.
     */
    public PayListener listener;

    public JsBridge(Activity activity, WebActivityHost host) {
        // getMainLooper() ties the handler to the UI thread no matter which thread constructs the
        // bridge.
        this.handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.host = host;
    }

    @JavascriptInterface
    public String getBaseInfo() {
        // TreeMap 按键的字符 ascii 从小到大排序
        TreeMap<String, Object> map = new TreeMap<>();
        //添加基本信息
        map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
        // These keys are put after putAll, so they overwrite any same-named entries from the base
        // info map.
        map.put("client", "android");
        map.put("uname", AppConfig.userName);
        // The TreeMap hands its entries to JSONObject in ascending key order. For example,
        // "client" comes before "uname".
        JSONObject jsonParam = new JSONObject(map);
        return jsonParam.toString();
    }

    @JavascriptInterface
    public String getSign(String paramsStr) {
        TreeMap<String, Object> params;
        try {
            JSONObject json = new JSONObject(paramsStr);
            Iterator<String> it = json.keys();
            params = new TreeMap<>();
            while (it.hasNext()) {
                String key = it.next();
                // getString coerces numbers and booleans to text, so {"b":1,"a":"x"} becomes the
                // sorted map a=x, b="1". Every value passed for signing is therefore a string.
                params.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        // The page receives exactly the map returned by signParams, serialised back to JSON.
        Map<String, Object> paramsMap = SignHeaderInterceptor.signParams("", params);
        JSONObject jsonParam = new JSONObject(paramsMap);
        return jsonParam.toString();
    }

    // 加密
    @JavascriptInterface
    public String getEncodeData(String uinfo) {
        JSONObject jsonObject = null;
        try {
            // Encrypts the raw input with ApiConfig.signKey in Encode mode. The result is wrapped
            // as {"uinfo": result}, not returned bare.
            String result = CodecUtil.crypt(uinfo, ApiConfig.signKey, CryptoMode.Encode);
            jsonObject = new JSONObject();
            jsonObject.put("uinfo", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getAppId() {
        return "";
    }

    @JavascriptInterface
    public String getRoleInfo() {
        return "";
    }

    @JavascriptInterface
    public String getToken() {
        // The token comes from shared AppConfig state. session only gates whether the page can
        // read it.
        if (session != null) {
            return AppConfig.accessToken;
        }
        return "";
    }

    @JavascriptInterface
    public String getClientId() {
        return "";
    }
    /**
     * 获取密钥
     */
    @JavascriptInterface
    public String getRsaKey() {
        if (session != null) {
            String key = "";
            return key;
        }
        return "";
    }

    @JavascriptInterface
    public String getClientKey() {
        return "";
    }

    @JavascriptInterface
    public String getAgent() {
        if (session != null) {
            return null;
        }
        return "";
    }

    @JavascriptInterface
    public void setToken(String token) {
    }

    @JavascriptInterface
    public void resetToken() {
        if (session != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @JavascriptInterface
    public void changeAccount() {
        if (session != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread. The login callback, if registered, hears a logout
                    // with code 200 before the logged-in flag is cleared.
                    AccountManager manager = AccountManager.SingletonHolder.INSTANCE;
                    OnLoginSDKCallback callback = manager.loginCallback;
                    if (callback != null) {
                        callback.onLogoutSuccess(200, "登出成功！");
                        manager.hideFloatView();
                    }
                    AppConfig.loggedIn = false;
                    // Repeated outside the callback check, so the floating view is hidden even
                    // when no login callback is registered.
                    manager.hideFloatView();
                    // closeWeb posts another Runnable, so finish() runs only after this Runnable
                    // returns.
                    closeWeb();
                }
            });
        }
    }

    @JavascriptInterface
    public void logout() {
        if (session != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // AccountManager handles the logout notification before the page is closed
                    // through closeWeb.
                    AccountManager.SingletonHolder.INSTANCE.notifyLogout();
                    closeWeb();
                }
            });
        }
    }

    @JavascriptInterface
    public void showLogin(final String userName) {
        if (session != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @JavascriptInterface
    public void selectAccountLogin(final String userNames, final String sourceInfo) {
        if (session != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @JavascriptInterface
    public void setIdentify(final String data) {
        // Logged at once, at error level, on the bridge thread whatever the session state. The
        // debug log below happens only when session is set.
        LogUtils.e("Identify", data);
        if (session != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("identify_str", data);
                }
            });
        }
    }

    @JavascriptInterface
    public void payNotify(final String paramsJson) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The raw JSON string is forwarded unparsed. huoPay below does the same but
                    // calls onResult instead of onStart.
                    listener.onStart(paramsJson);
                }
            });
        }
    }

    @JavascriptInterface
    public void huoPay(final String paramsJson) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(paramsJson);
                }
            });
        }
    }

    @JavascriptInterface
    public void callGood(final String good) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs on the main thread. callGood maps to
                // onError and huoGood to onStop.
                if (listener != null) {
                    listener.onError(good);
                }
            }
        });
    }

    @JavascriptInterface
    public void huoGood(final String good) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStop(good);
                }
            }
        });
    }

    @JavascriptInterface
    public void showHint(final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(params);
                    // optString yields an empty string when "hint" is absent, so a blank toast
                    // appears instead of an error.
                    String text = json.optString("hint");
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void switchFloat(int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void openApp(String packageName) {
        // Not posted to the handler. The lookup and startActivity run directly on the calling
        // thread.
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // 未安装的包没有启动入口
        if (intent == null) {
            return;
        }
        // Extra "type" = 1 travels with the launch intent for the started app to read.
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void closeUI() {
        if (host != null) {
            // markUiClose runs synchronously on the bridge thread, so the host is marked before
            // the posted finish() runs.
            host.markUiClose();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void closeWeb() {
        // Same steps as closeUI. changeAccount and logout reach this from the main thread, and it
        // still posts finish() rather than calling it directly.
        if (host != null) {
            host.markUiClose();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public String getSysName() {
        return "android";
    }

    @JavascriptInterface
    public String getSysVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    @JavascriptInterface
    public String getDeviceName() {
        return DeviceUtils.getModel();
    }

    @JavascriptInterface
    public String getVersionName() {
        return AppUtils.getAppVersionName();
    }

    @JavascriptInterface
    public String getMac() {
        return DeviceUtils.getMacAddress();
    }

    @JavascriptInterface
    public String getNetworkType() {
        // name() of the NetworkUtils enum constant, so the page receives the constant's name as
        // text.
        return NetworkUtils.getNetworkType().name();
    }

    @JavascriptInterface
    public String getMobile() {
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException, which is caught so the
            // page gets an empty string. It can also return null when no number is known.
            return tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String getPackname() {
        try {
            // Any failure reading the package name falls through to an empty string.
            return activity.getApplication().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void payResult(final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        JSONObject json = new JSONObject(params);
                        // Each of the four fields defaults to an empty string when missing. For
                        // example, {"order_id":"9","status":"1"} calls onDetail("9","1","","").
                        String order_id = json.has("order_id") ? json.getString("order_id") : "";
                        String status = json.has("status") ? json.getString("status") : "";
                        String cp_status = json.has("cp_status") ? json.getString("cp_status") : "";
                        String msg = json.has("msg") ? json.getString("msg") : "";
                        listener.onDetail(order_id, status, cp_status, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void openPhone(final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(params);
                    String mobile = json.optString("mobile");
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in,
                    // without placing the call.
                    Uri uri = Uri.parse("tel:" + mobile);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    // Starting only when some activity resolves the intent avoids
                    // ActivityNotFoundException on devices without a dialer.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void sendSMS(final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(params);
                    String mobile = json.optString("mobile");
                    String content = json.optString("content");
                    // The smsto: URI sets the recipient, and the "sms_body" extra below fills in
                    // the message text.
                    Uri uri = Uri.parse("smsto:" + mobile);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", content);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void copyString(final String params) {
        // Runs directly on the bridge thread without posting. A missing "content" field copies an
        // empty string.
        try {
            JSONObject json = new JSONObject(params);
            String content = json.optString("content");
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", content));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void outWeb(final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(params);
                    String url = json.optString("url");
                    Uri uri = Uri.parse(url);
                    // ACTION_VIEW hands the URL to whichever app claims it, such as a browser,
                    // outside this page's WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String params) {
        if (host != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(params);
                        String title = json.optString("title");
                        TitleBar titleBar = host.getTitleView();
                        if (titleBar != null) {
                            // The JSON "title" field is passed to TitleBar.setUrl.
                            titleBar.setUrl(title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitleColor(final String params) {
        if (host != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(params);
                        String color = json.optString("color");
                        TitleBar titleBar = host.getTitleView();
                        if (titleBar != null) {
                            // The JSON "color" string is passed to TitleBar.setTitle.
                            titleBar.setTitle(color);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitleVisibility(final String params) {
        if (host != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(params);
                        int type = json.optInt("type");
                        TitleBar titleBar = host.getTitleView();
                        if (titleBar != null) {
                            // type 1 gives VISIBLE. Any other value, including a missing field
                            // that optInt reads as 0, gives GONE, and this goes through
                            // setProgress.
                            titleBar.setProgress(type == 1 ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void saveContent(final String params) {
        try {
            JSONObject json = new JSONObject(params);
            String key = json.optString("key");
            String value = json.optString("value");
            // commit() writes synchronously on the bridge thread, so a getContent call made right
            // after this returns sees the value.
            activity.getSharedPreferences("jsdata", Activity.MODE_PRIVATE)
                    .edit().putString(key, value).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getContent(final String params) {
        try {
            JSONObject json = new JSONObject(params);
            String key = json.optString("key");
            // An unknown key yields an empty string, the same result as malformed JSON.
            String value = activity.getSharedPreferences("jsdata", Activity.MODE_PRIVATE)
                    .getString(key, "");
            return value;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void cleanContent() {
        try {
            // Removes every entry in "jsdata" in one synchronous commit.
            activity.getSharedPreferences("jsdata", Activity.MODE_PRIVATE)
                    .edit().clear().commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openUrlByNewUI(final String params) {

    }

    @JavascriptInterface
    public int isInstallApplication(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String packageName = json.optString("packageName");
            // Flag 0 requests no extra package details; only packageName is compared below.
            List<PackageInfo> packages = activity.getPackageManager()
                    .getInstalledPackages(0);
            // Return codes: 1 if found, 0 if absent from a non-empty list, and -1 for a null or
            // empty list or any exception, such as malformed JSON.
            if (packages != null && packages.size() != 0) {
                for (int i = 0; i < packages.size(); i++) {
                    String packName = packages.get(i).packageName;
                    if (packName.equals(packageName)) {
                        return 1;
                    }
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    @JavascriptInterface
    public void saveToAlbum() {
        if (host != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @JavascriptInterface
    public String isSupportMethod(final String paramsJson) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            String methodName = json.optString("methodName");
            // getMethods includes inherited public methods. Requiring @JavascriptInterface
            // excludes Object methods, so {"methodName":"getToken"} gives "1" and
            // {"methodName":"wait"} gives "0".
            for (Method method : getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(JavascriptInterface.class)) {
                    return "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @JavascriptInterface
    public void setScreenOrientation(final String params) {
        if (host != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(params);
                        int orientation = json.optInt("orientation");
                        // orientation 1 locks portrait. Any other value, including a missing field
                        // read as 0, locks landscape.
                        activity.setRequestedOrientation(orientation == 1 ?
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void setStatusVisibility(final String params) {
        if (host != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(params);
                        int type = json.optInt("type");
                        // type 1 shows the status bar; any other value hides it.
                        BarUtils.setStatusBarVisibility(activity, type == 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public String getScreenOrientation() {
        // "1" only for portrait. Landscape and undefined orientation both report "0".
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "1" : "0";
    }

    @JavascriptInterface
    public void getDeviceInfo() {

    }

    @JavascriptInterface
    public String getJsSdkVersion() {
        // A fixed string, independent of the app version that getVersionName returns.
        return "1.0";
    }
}
