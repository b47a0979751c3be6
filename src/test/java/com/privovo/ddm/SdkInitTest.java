package com.privovo.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.privovo.cqsdk.api.CqSDK;
import com.privovo.cqsdk.callback.OnInitSDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.AppConfig;
import app.storage.Storage;
import app.storage.StringCipher;
import app.util.CodecUtil;
import server.CqServer;

/** Job 2: SDK init against the server stand-in. */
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
        shell.finish();
    }

    @Test
    public void noticeIsShownWhenTheServerSendsOne() {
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
        StringCipher log = Storage.StorageHolder.instance.crashLogger;
        log.logCrash("java.lang.IllegalStateException: boom");
        GameShell shell = GameShell.started();
        GameShell.await(() -> new File(log.logDir + "cqgamecenter.crash").length() == 0);
        assertEquals(1, CqServer.requests("api/v1/sdkEx/index").size());
        assertEquals("java.lang.IllegalStateException: boom", CqServer.requests("api/v1/sdkEx/index").get(0).get("error_msg"));
        shell.finish();
    }

    @Test
    public void serverErrorGivesInitFailed() {
        GameShell.serve();
        CqServer.setError("api/v1/sy/init", 500, "维护中");
        GameShell shell = GameShell.launch();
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
        GameShell.await(() -> failed[0] != null);
        assertEquals("-1 初始化失败", failed[0]);
        assertNull(shell.lastUrl());
        assertFalse(AppConfig.sdkInited);
        shell.finish();
    }
}
