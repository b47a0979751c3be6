package com.privovo.ddm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.hzsgc.az.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import app.net.api.ApiConfig;
import server.CqServer;

/**
 * Test helper: the game shell started as the launcher starts it, against the server stand-in.
 */
public class GameShell {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private GameShell(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Points the app at a fresh stand-in; call before the SDK's first request. */
    public static void serve() {
        // As on a device, so that Retrofit and OkHttp take their Android platform: callbacks
        // arrive on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        CqServer.start();
        CqServer.reset();
        ApiConfig.baseUrl = CqServer.baseUrl();
    }

    /** Builds MainActivity with the permissions granted, without waiting for the SDK. */
    public static GameShell launch() {
        serve();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return new GameShell(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Launches and waits until the game page is loaded after a successful init. */
    public static GameShell started() {
        GameShell shell = launch();
        shell.await(() -> shell.lastUrl() != null);
        return shell;
    }

    public WebView webView() {
        return activity.findViewById(R.id.gcweb);
    }

    public String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    public String lastScript() {
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    public void finish() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", tries < 500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in a new certified account as a player does: S9SDK.login(), 账号登录 tab, 登录. */
    public void login(String name, String password) {
        CqServer.addAccount(name, password);
        CqServer.setCertified(name, true);
        activity.login();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(com.privovo.cqsdk.ui.activity.MasterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        com.privovo.cqsdk.ui.fragment.AccountLoginFragment tab =
                com.privovo.cqsdk.ui.activity.MasterActivity.accountLoginFragment;
        tab.accountInput.setText(name);
        tab.pwdInput.setText(password);
        tab.loginButton.performClick();
        await(() -> lastScript() != null && lastScript().contains("OnLogin"));
    }
}
