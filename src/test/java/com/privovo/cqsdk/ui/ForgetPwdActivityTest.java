/*
 * Robolectric tests of the forgotten-password screen reached from the account tab of the login
 * screen. openForgetPwd follows the chain of started activities, game page to MasterActivity to
 * ForgetPwdActivity, and builds each one from the intent the one before it started. One test gets
 * an SMS code of type "findpwd" from the fake server and watches the send button count down and
 * reset. It then sets a new password and logs in with it. The other test checks each input rule's
 * toast, that no SMS or reset request is sent, and that closing returns to the login screen.
 */
package com.privovo.cqsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.privovo.cqsdk.ui.activity.ForgetPwdActivity;
import com.privovo.cqsdk.ui.activity.MasterActivity;
import com.privovo.ddm.GameShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.CqServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    private static final String PHONE = "15900005555";
    /**
     * Server path for the reset request; it stays empty while input is refused.
     */
    private static final String RESET = "api/v1/password/new";

    /** Opens the login screen from the game page, then 忘记密码 on its account tab. */
    private static ForgetPwdActivity openForgetPwd(GameShell shell) {
        shell.activity.login();
        MasterActivity master = start(shell.activity, MasterActivity.class);
        // Tapping forgot-password finishes the login screen and starts the reset screen.
        MasterActivity.accountLoginFragment.forgetPwdView.performClick();
        assertTrue(master.isFinishing());
        return start(master, ForgetPwdActivity.class);
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is of the expected class, so each step of the
        // chain is checked.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void confirm(ForgetPwdActivity screen, String phone, String code, String pwd,
                                String again, String toast) {
        screen.phoneInput.setText(phone);
        screen.codeInput.setText(code);
        screen.newPwdInput.setText(pwd);
        screen.confirmPwdInput.setText(again);
        screen.confirmButton.performClick();
        // Reads only the latest toast, so every call must raise its own message.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        GameShell shell = GameShell.started();
        CqServer.addAccount(PHONE, "old123a");
        ForgetPwdActivity screen = openForgetPwd(shell);

        screen.phoneInput.setText(PHONE);
        screen.codeButton.performClick();
        // The button is disabled on the tap itself, before the server answers.
        assertFalse(screen.codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s the label is a count from 50 to 59 followed by "s", such as "58s".
        assertTrue(screen.codeButton.getText().toString().matches("5\\ds"));
        GameShell.await(() -> CqServer.lastSmsCode(PHONE) != null);
        assertEquals("findpwd", CqServer.requests("api/v1/send/sms").get(0).get("type"));
        // A further 60 s ends the countdown, enables the button again and restores its first
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(screen.codeButton.isEnabled());
        assertEquals("获取验证码", screen.codeButton.getText().toString());

        screen.codeInput.setText(CqServer.lastSmsCode(PHONE));
        screen.newPwdInput.setText("new456b");
        screen.confirmPwdInput.setText("new456b");
        screen.confirmButton.performClick();
        // The reset finishes this screen and starts the login screen, where the new password logs
        // in and the page gets an OnLogin script.
        GameShell.await(screen::isFinishing);

        MasterActivity master = start(screen, MasterActivity.class);
        MasterActivity.accountLoginFragment.accountInput.setText(PHONE);
        MasterActivity.accountLoginFragment.pwdInput.setText("new456b");
        MasterActivity.accountLoginFragment.loginButton.performClick();
        GameShell.await(master::isFinishing);
        assertTrue(shell.lastScript().startsWith("javascript:OnLogin('"));
        shell.finish();
    }

    @Test
    public void badInputShowsItsMessageAndSendsNothingAndCloseReturnsToLogin() {
        GameShell shell = GameShell.started();
        ForgetPwdActivity screen = openForgetPwd(shell);

        screen.phoneInput.setText("12345");
        screen.codeButton.performClick();
        // A five-digit number is refused before any request, and the button stays enabled since no
        // countdown starts.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.codeButton.isEnabled());

        // In order: a ten-digit phone, an empty code, an all-digit password and two passwords that
        // differ, each with its own message.
        confirm(screen, "1380013800", "123456", "abc123", "abc123", "请输入正确的手机号");
        confirm(screen, PHONE, "", "abc123", "abc123", "手机号或验证码为空");
        confirm(screen, PHONE, "123456", "123456", "123456", "请输入正确格式的密码");
        confirm(screen, PHONE, "123456", "abc123", "abc124", "两次密码不一样");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(CqServer.requests("api/v1/send/sms").isEmpty());
        assertTrue(CqServer.requests(RESET).isEmpty());

        // Close finishes the screen and starts MasterActivity again, which start() checks.
        screen.closeButton.performClick();
        assertTrue(screen.isFinishing());
        start(screen, MasterActivity.class);
        shell.finish();
    }
}
