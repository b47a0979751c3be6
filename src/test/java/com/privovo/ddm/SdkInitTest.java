/*
 * Exercises SDK init against CqServer: the success path loading the game page and reporting the
 * device, device facts taken from the manifest and the network, OAID handling, the notice popup,
 * crash-log upload, and init failure with retries. Init runs while MainActivity is being created,
 * so each test sets CqServer or the SDK's static state before GameShell.started() or launch().
 * initAgain calls initSDK a second time to capture the callback result.
 */
package com.privovo.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privovo.cqsdk.api.CqSDK;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.model.reqbase.DeviceInfoMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.AppConfig;
import app.common.ActivityTracker;
import app.net.api.ApiConfig;
import app.net.api.HttpClient;
import app.sdk.core.AccountManager;
import app.sdk.core.OaidCallback;
import app.storage.Storage;
import app.storage.FileHelper;
import app.util.CodecUtil;
import server.CqServer;

/** SDK init against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initSuccessLoadsTheGamePageAndReportsTheDevice() {
        GameShell shell = GameShell.started();
        assertEquals("https://game.example/web/", shell.lastUrl());
        assertTrue(AppConfig.sdkInited);
        assertFalse(CqServer.requests("api/v1/device/index").isEmpty());
        assertTrue(AppConfig.protocolHtml != null && !AppConfig.protocolHtml.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Each init request carries the SDK type header, and no header value contains the signing
        // key.
        assertEquals("cqandsdk", CqServer.lastHeaders("api/v1/sy/init").getFirst("CQ-SDK-Type"));
        assertFalse(CqServer.lastHeaders("api/v1/sy/init").values().toString().contains(ApiConfig.signKey));
        shell.finish();
    }

    @Test
    public void manifestWithoutMetaDataAndLteNetworkAreReported() {
        // The SDK reads the device through the application it tracks.
        Context app = ActivityTracker.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The device facts are read once; read them again on this device.
        DeviceInfoMap.SingletonHolder.instance = ReflectionHelpers.callConstructor(DeviceInfoMap.class);
        GameShell shell = GameShell.started();
        assertEquals("-1", AccountManager.SingletonHolder.INSTANCE.appId);
        GameShell.await(() -> !CqServer.requests("api/v1/device/index").isEmpty());
        assertEquals("-1", CqServer.requests("api/v1/device/index").get(0).get("mid"));
        assertEquals("3G/4G", CqServer.requests("api/v1/device/index").get(0).get("net"));
        shell.finish();
    }

    @Test
    public void zeroOaidKeepsOneStoredId() {
        String zero = "00000000-0000-0000-0000-000000000000";
        // The same callback fed the same all-zero value twice must keep the first id and store it
        // in prefs under pref_device_oaid.
        OaidCallback callback = new OaidCallback(AccountManager.SingletonHolder.INSTANCE);
        callback.onOaidObtained(zero);
        String first = AppConfig.deviceId;
        callback.onOaidObtained(zero);
        assertEquals(first, AppConfig.deviceId);
        assertEquals(first, Storage.StorageHolder.instance.prefsStore.prefs.getString("pref_device_oaid", null));
        assertFalse(first.equals(zero));
    }

    @Test
    public void noticeIsShownWhenTheServerSendsOne() {
        // serve() runs first because it resets CqServer; since it sets the served flag, started()
        // does not reset it again and the notice stays.
        GameShell.serve();
        CqServer.setNotice("维护公告", "今晚维护");
        GameShell shell = GameShell.started();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView text = popup.getContentView().findViewById(
                CodecUtil.getViewId(shell.activity, "sdk_tv_noticeText"));
        assertEquals("今晚维护", text.getText().toString());
        shell.finish();
    }

    @Test
    public void crashLogFromAnEarlierRunIsReportedThenCleared() {
        FileHelper log = Storage.StorageHolder.instance.crashLogger;
        // A crash written before start must be uploaded once during init, and the log file emptied
        // afterwards.
        log.logCrash("java.lang.IllegalStateException: boom");
        GameShell shell = GameShell.started();
        GameShell.await(() -> new File(log.logDir + "cqgamecenter.crash").length() == 0);
        assertEquals(1, CqServer.requests("api/v1/sdkEx/index").size());
        assertEquals("java.lang.IllegalStateException: boom", CqServer.requests("api/v1/sdkEx/index").get(0).get("error_msg"));
        shell.finish();
    }

    /** CqSDK.initSDK as MainActivity calls it; the result holds "code message" once init fails. */
    private static String[] initAgain(GameShell shell) {
        // A one-element array, so that the anonymous callback can hand its result back to the
        // test.
        final String[] failed = new String[1];
        CqSDK.getInstance().initSDK(shell.activity, new OnInitSDKCallback() {
            @Override
            public void initSuccess(int code, String message) {
            }

            @Override
            public void initFailed(int code, String message) {
                failed[0] = code + " " + message;
            }
        });
        return failed;
    }

    @Test
    public void serverErrorGivesInitFailed() {
        GameShell.serve();
        CqServer.setError("api/v1/sy/init", 500, "维护中");
        GameShell shell = GameShell.launch();
        String[] failed = initAgain(shell);
        GameShell.await(() -> failed[0] != null);
        // A 500 answer to init gives code -1 in initFailed; no page loads and sdkInited stays
        // false.
        assertEquals("-1 初始化失败", failed[0]);
        assertNull(shell.lastUrl());
        assertFalse(AppConfig.sdkInited);
        shell.finish();
    }

    @Test
    public void httpErrorsAreRetriedOnEveryRequest() {
        GameShell.serve();
        CqServer.setHttpStatus("api/v1/sy/init", 503);
        GameShell shell = GameShell.launch();
        // Waits for every call, retries included, to end before counting.
        GameShell.await(() -> HttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        // One HTTP 503 init produces 4 requests, the first attempt plus three retries; the second
        // init adds 4 more, making 8.
        assertEquals(4, CqServer.requests("api/v1/sy/init").size());
        String[] failed = initAgain(shell);
        GameShell.await(() -> failed[0] != null);
        assertEquals(8, CqServer.requests("api/v1/sy/init").size());
        shell.finish();
    }
}
