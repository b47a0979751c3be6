/*
 * Covers what MainActivity does for the page and the player besides login and pay: role reports
 * from submitGameData, the back key, loginCustom, the floating button across lifecycle and
 * permission results, and analytics events. Each test starts its own GameShell, and most of them
 * end with finish. Checks go through CqServer's recorded requests, Robolectric shadows of the
 * WebView, dialogs and started intents, and AppLog.events.
 */
package com.privovo.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.floating.FloatButton;
import server.CqServer;

/** What the game page and the player do on MainActivity besides login and pay. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    /**
     * Builds the role JSON the page sends; its fields must come back as role_id "77", server_id
     * "3", server_name "s3", role_level "12" and role_name "hero".
     */
    private static String role(String type) {
        return "{\"type\":\"" + type + "\",\"roleID\":77,\"serverID\":3,\"serverName\":\"s3\","
                + "\"roleLevel\":12,\"roleName\":\"hero\"}";
    }

    @Test
    public void roleReportSendsTheThreeGameEventsAndNothingElse() throws Exception {
        GameShell shell = GameShell.started();
        shell.login("roleuser", "pw123456");
        shell.activity.submitGameData(role("levelUp"));
        // Six submissions, but only three reports are expected: none for "levelUp", the empty
        // string or "undefined".
        shell.activity.submitGameData("");
        shell.activity.submitGameData("undefined");
        shell.activity.submitGameData(role("creatRoleInfo"));
        shell.activity.submitGameData(role("entryGameView"));
        shell.activity.submitGameData(role("postRoleLevel"));
        GameShell.await(() -> CqServer.requests("api/v1/role/index").size() >= 3);
        // Extra time after the first three, so that any further report arrives before the exact
        // count of 3 is asserted.
        Thread.sleep(200);
        List<Map<String, String>> reports = CqServer.requests("api/v1/role/index");
        assertEquals(3, reports.size());
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : reports) {
            types.add(report.get("type"));
            assertEquals("77", report.get("role_id"));
            assertEquals("3", report.get("server_id"));
            assertEquals("s3", report.get("server_name"));
            assertEquals("12", report.get("role_level"));
            assertEquals("hero", report.get("role_name"));
            assertFalse(report.get("access_token").isEmpty());
        }
        // containsAll, because the reports may be recorded in any order.
        assertTrue(types.containsAll(List.of("roleCreate", "enterGame", "roleUplevel")));
        shell.finish();
    }

    @Test
    public void backReloadsBeforeLoginAndAsksToExitAfter() {
        GameShell shell = GameShell.started();
        pressBack(shell);
        // Before login, back reloads the page once, clears its cache and shows no dialog.
        assertEquals(1, shadowOf(shell.webView()).getReloadInvocations());
        assertTrue(shadowOf(shell.webView()).wasClearCacheCalled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shell.login("backuser", "pw123456");
        pressBack(shell);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出？", shadowOf(dialog).getMessage());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Cancelling only dismisses the dialog: the activity keeps running and no further reload
        // happens.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(shell.activity.isFinishing());
        assertEquals(1, shadowOf(shell.webView()).getReloadInvocations());

        // The page's exit() opens a new dialog, not the one that was dismissed.
        shell.activity.exit();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exitDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exitDialog != dialog && exitDialog.isShowing());
        assertEquals("确定退出？", shadowOf(exitDialog).getMessage());
        shell.finish();
    }

    @Test
    public void loginCustomOpensTheUrlInTheBrowser() {
        GameShell shell = GameShell.started();
        // Neither the empty string nor "undefined" may start any activity.
        shell.activity.loginCustom("");
        shell.activity.loginCustom("undefined");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(shell.activity).getNextStartedActivity());
        shell.activity.loginCustom("https://game.example/bind?u=1&n=中文");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URL is passed through unchanged, non-ASCII query included.
        assertEquals("https://game.example/bind?u=1&n=中文", intent.getDataString());
        shell.finish();
    }

    @Test
    public void lifecycleHidesAndShowsTheFloatButtonAndContinuesInit() throws Exception {
        GameShell shell = GameShell.started();
        shell.login("floatuser", "pw123456");
        assertTrue(floatShown());
        shell.controller.pause();
        assertFalse(floatShown());
        shell.controller.resume();
        assertTrue(floatShown());

        // Baseline count, since init has already sent a device report.
        int devices = CqServer.requests("api/v1/device/index").size();
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        String[] permissions = {GameShell.PERMISSIONS[0]};
        shell.activity.onRequestPermissionsResult(7, permissions, granted);
        // Two permission results with different request codes must lead to exactly one new device
        // report between them.
        shell.activity.onRequestPermissionsResult(1101, permissions, granted);
        GameShell.await(() -> CqServer.requests("api/v1/device/index").size() > devices);
        // Waits a little longer so a second report, if one were sent, would be counted.
        Thread.sleep(200);
        assertEquals(devices + 1, CqServer.requests("api/v1/device/index").size());

        // Destroying the activity removes the floating button's window.
        shell.controller.destroy();
        assertFalse(floatShown());
    }

    @Test
    public void analyticsRecordInitAndRegister() {
        AppLog.events.clear();
        GameShell shell = GameShell.started();
        // Cleared before start, so init must be the only event at this point.
        assertEquals(List.of("init(1001,cqw1001,0,true,true)"), AppLog.events);
        shell.login("appuser", "pw123456");
        assertEquals("onEventRegister(wechat,true)", AppLog.events.get(AppLog.events.size() - 1));
        // Index 1 is the first event after init; the user id is expected to start with "1".
        assertTrue(AppLog.events.get(1).startsWith("setUserUniqueID(1"));

        shell.finish();
    }

    private static void pressBack(GameShell shell) {
        // Both the down and the up event are dispatched; idling then runs what the back handling
        // posted.
        shell.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shell.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The float button's window is added, as far as the SDK's flag and the WindowManager tell. */
    private static boolean floatShown() {
        boolean added = GameShell.floatShown();
        // Fails the test if the SDK's showing flag and the WindowManager disagree.
        assertEquals(added, FloatButton.showing);
        return added;
    }
}
