/*
 * Checks the start-up permission step: MainActivity is built without granting the permissions
 * first, so a request is pending when the test begins. The test answers that request by calling
 * the PermissUts fragment directly; a grant must lead to exactly one init request and a loaded
 * page, and a denial to the settings dialog with no init request.
 */
package com.privovo.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.privovo.permiss.uts.PermissUts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.CqServer;

/** The app's start asks for the permissions it lacks and hands over to the SDK's init. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void missingPermissionsAreAskedForAndGrantingStartsInit() {
        // serve() is called directly instead of launch(), because launch() grants the permissions
        // up front.
        GameShell.serve();
        GameShell shell = new GameShell(org.robolectric.Robolectric.buildActivity(MainActivity.class).setup());
        assertTrue(Arrays.asList(asked(shell)).containsAll(Arrays.asList(GameShell.PERMISSIONS)));
        assertTrue(CqServer.requests("api/v1/sy/init").isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GameShell.PERMISSIONS);
        answer(shell, PackageManager.PERMISSION_GRANTED);
        GameShell.await(() -> shell.lastUrl() != null);
        assertEquals(1, CqServer.requests("api/v1/sy/init").size());
        shell.finish();
    }

    @Test
    public void refusalShowsTheTipDialog() {
        GameShell.serve();
        GameShell shell = new GameShell(org.robolectric.Robolectric.buildActivity(MainActivity.class).setup());
        answer(shell, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(CqServer.requests("api/v1/sy/init").isEmpty());
    }

    private static String[] asked(GameShell shell) {
        // Robolectric records the pending permission request as an activity started for result,
        // with the names in the request extra.
        return shadowOf(shell.activity).peekNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    /** Delivers the system's answer to the pending permission request. */
    private static void answer(GameShell shell, int result) {
        String[] asked = asked(shell);
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        PermissUts.PermissionFragment fragment = (PermissUts.PermissionFragment)
                shell.activity.getFragmentManager().findFragmentByTag(PermissUts.FRAGMENT_TAG);
        // The answer goes straight to the fragment, with the request code it uses, since no system
        // dialog runs here.
        fragment.onRequestPermissionsResult(PermissUts.REQUEST_CODE, asked, results);
        // A condition that is already true: this idles the main looper once so that the answer's
        // follow-up work runs.
        GameShell.await(() -> true);
    }
}
