/*
 * Robolectric tests of the real-name certification dialog shown after an uncertified account logs
 * in. A helper registers such an account on the fake CqServer, logs in on the account tab of
 * MasterActivity and lets 300 ms pass. The dialog then appears and the float button is hidden
 * while it shows. A valid name and ID are sent to the bind endpoint only in encoded form and
 * certify the account. Bad input is refused with a toast and sends nothing. Cancelling from the
 * first panel brings the float button back.
 */
package com.privovo.cqsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hzsgc.az.R;
import com.privovo.cqsdk.ui.activity.MasterActivity;
import com.privovo.ddm.GameShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.floating.FloatButton;
import server.CqServer;

@RunWith(RobolectricTestRunner.class)
public class CertificationDialogTest {
    /**
     * Server path whose recorded requests show whether a certification was sent.
     */
    private static final String BIND = "api/v1/bind/id";

    /** Logs in on 账号登录 as an uncertified user and returns the dialog shown 300 ms later. */
    private static Dialog logInUncertified(GameShell shell, String name) {
        CqServer.addAccount(name, "abc123");
        CqServer.setCertified(name, false);
        shell.activity.login();
        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
        MasterActivity.accountLoginFragment.accountInput.setText(name);
        MasterActivity.accountLoginFragment.pwdInput.setText("abc123");
        MasterActivity.accountLoginFragment.loginButton.performClick();
        // A successful login finishes the login screen, and the float button shows before the
        // dialog does.
        GameShell.await(master::isFinishing);
        assertTrue(FloatButton.showing);
        // The dialog needs 300 ms of main-looper time to appear, and from then on the float button
        // is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(FloatButton.showing);
        return dialog;
    }

    private static void submit(Dialog dialog, String name, String id, String toast) {
        dialog.<android.widget.EditText>findViewById(R.id.sdk_et_realName).setText(name);
        dialog.<android.widget.EditText>findViewById(R.id.sdk_et_idCardNo).setText(id);
        dialog.findViewById(R.id.sdk_btn_confirmCertification).performClick();
        // A null toast skips the check, for a submission expected to go through.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void uncertifiedLoginIsCertifiedThroughTheDialog() {
        GameShell shell = GameShell.started();
        Dialog dialog = logInUncertified(shell, "certok01");
        // OK on the first panel shows the second panel, which holds the name and ID fields.
        dialog.findViewById(R.id.cq_sdk_certificationOk).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cq_sdk_Certification2).getVisibility());

        submit(dialog, "张三", "11010519491231002x", null);
        GameShell.await(() -> !dialog.isShowing());
        Map<String, String> sent = CqServer.requests(BIND).get(0);
        // The request carries the data only in "uinfo", which contains neither the ID number nor
        // the field name, so the fields are encoded before sending.
        assertFalse(sent.get("uinfo").contains("11010519491231002x"));
        assertFalse(sent.get("uinfo").contains("real_name"));
        assertTrue(FloatButton.showing);
        assertTrue(CqServer.isCertified("certok01"));
        shell.finish();
    }

    @Test
    public void badNameOrIdIsRefusedAndCancelBringsTheFloatButtonBack() {
        GameShell shell = GameShell.started();
        Dialog dialog = logInUncertified(shell, "certbad01");
        dialog.findViewById(R.id.cq_sdk_certificationOk).performClick();

        // In order: both fields empty, a name in Latin letters, a 16-digit ID, and a name with a
        // middle dot that passes the name check but fails on its 17-digit ID.
        submit(dialog, "", "", "姓名或身份证为空");
        submit(dialog, "Zhang San", "11010519491231002X", "请输入真实姓名");
        submit(dialog, "张三", "1101051949123100", "请输入正确的身份证号码");
        submit(dialog, "阿依·买买提", "11010519491231002", "请输入正确的身份证号码");
        // A second of looper time gives any request the chance to arrive; none does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(CqServer.requests(BIND).isEmpty());

        // The title close returns to the first panel rather than dismissing. Cancel there
        // dismisses the dialog and restores the button without certifying.
        dialog.findViewById(R.id.sdk_iv_titleClose).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cq_sdk_Certification1).getVisibility());
        dialog.findViewById(R.id.cq_sdk_certificationCancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(FloatButton.showing);
        assertFalse(CqServer.isCertified("certbad01"));
        shell.finish();
    }
}
