package com.privovo.ddm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;
import android.webkit.WebView;

import com.hzsgc.az.R;
import com.privovo.cqsdk.ui.activity.MasterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import app.AppConfig;
import app.floating.FloatButton;
import app.net.api.ApiConfig;
import app.net.api.HttpClient;
import app.util.AccountInfo;
import app.util.SessionManager;
import server.CqServer;

/**
 * Test helper: the game shell started as the launcher starts it, against the server stand-in.
 */
public class GameShell {
    /**
     * Granted at launch; MainActivityTest checks that all three are asked for when they are
     * missing.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public GameShell(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    private static boolean served;

    /** Points the app at a fresh stand-in; a test that sets the stand-in up calls it before launch. */
    public static void serve() {
        served = true;
        // As on a device, so that Retrofit and OkHttp take their Android platform: callbacks
        // arrive on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        CqServer.start();
        CqServer.reset();
        ApiConfig.baseUrl = CqServer.baseUrl();
        // The SDK's static state outlives a test: start each one logged out, with no saved account.
        AppConfig.loggedIn = false;
        SessionManager store = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        for (AccountInfo account : store.getAccounts()) {
            store.userDbHelper.deleteAccount(account.account);
        }
    }

    /** Builds MainActivity with the permissions granted, without waiting for the SDK. */
    public static GameShell launch() {
        if (!served) {
            serve();
        }
        served = false;
        // Granted before setup, so the activity finds the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return new GameShell(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Launches and waits until the game page is loaded after a successful init. */
    public static GameShell started() {
        GameShell shell = launch();
        // A non-null last URL is the sign that the page was loaded after init.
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

    /** Whether the float button's window is added to the WindowManager. */
    public static boolean floatShown() {
        return ((ShadowWindowManagerImpl) Shadow.extract(FloatButton.windowManager))
                .getViews().contains(FloatButton.floatView);
    }

    /** Lets the SDK's requests in flight come back first, so none reaches the next test. */
    public void finish() {
        await(() -> HttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds, for at most about thirty seconds. */
    public static void await(BooleanSupplier condition) {
        // Each try idles the main looper, where callbacks arrive, then sleeps 20 ms: 1500 tries of
        // 20 ms come to about 30 s.
        for (int tries = 0; ; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", tries < 1500);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Adds the account to the stand-in and logs in as a player does: the page's login(), then the
     * 账号登录 tab of MasterActivity; waits for a new OnLogin.
     */
    public void login(String account, String password) {
        CqServer.addAccount(account, password);
        // Taken before login, so an OnLogin script left by an earlier login does not end the wait.
        String before = lastScript();
        activity.login();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not launch the started activity itself, so MasterActivity is built here
        // from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
        ((EditText) master.findViewById(R.id.sdk_et_account)).setText(account);
        ((EditText) master.findViewById(R.id.sdk_et_pwd)).setText(password);
        master.findViewById(R.id.btn_accountLogin).performClick();
        await(() -> lastScript() != null && lastScript().contains("OnLogin(") && !lastScript().equals(before));
    }
}
