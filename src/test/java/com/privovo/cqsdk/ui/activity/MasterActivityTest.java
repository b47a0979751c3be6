/*
 * Robolectric tests of MasterActivity, the login screen the game page opens, with its account,
 * phone and quick-register tabs. A fresh game shell is started before each test and finished after
 * it. Helpers open the screen from the intent the page's login call starts and drain the main
 * looper before each view lookup. A login counts as successful when the page gets an OnLogin
 * script, the float button shows and the screen finishes. Logins go to the fake CqServer, whose
 * recorded requests show which endpoint was called with what, and saved accounts are read back
 * through SessionManager.
 */
package com.privovo.cqsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hzsgc.az.R;
import com.privovo.ddm.GameShell;
import com.privovo.ddm.HXUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.AppConfig;
import app.floating.FloatButton;
import app.util.AccountInfo;
import app.util.SessionManager;
import server.CqServer;

/** The login screen the game opens with S9SDK.login(), and what its tabs do. */
@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
    /**
     * Account-and-password login path; its request count shows whether a login sent the password
     * or a saved token.
     */
    private static final String LOGIN = "api/v1/sy/login/account";

    /**
     * Replaced before each test and finished after it, so each test starts from a new game page.
     */
    private GameShell shell;

    @Before
    public void start() {
        shell = GameShell.started();
    }

    @After
    public void finish() {
        shell.finish();
    }

    /** The game page's S9SDK.login(): the started login screen, built as Android would. */
    private ActivityController<MasterActivity> openLoginScreen() {
        shell.activity.login();
        // The looper is drained before reading, so the intent started by login() has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can recreate the screen.
        return Robolectric.buildActivity(MasterActivity.class, intent).setup();
    }

    private MasterActivity openLogin() {
        return openLoginScreen().get();
    }

    private static <T extends View> T view(MasterActivity master, int id) {
        // Runs pending main-thread work before each lookup, so earlier clicks and typing, such as
        // tab switches and visibility changes, have settled.
        shadowOf(Looper.getMainLooper()).idle();
        return master.findViewById(id);
    }

    private static void type(MasterActivity master, int id, String text) {
        ((EditText) view(master, id)).setText(text);
    }

    private static void click(MasterActivity master, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view has one.
        assertTrue(view(master, id).performClick());
    }

    private static String text(MasterActivity master, int id) {
        return ((TextView) view(master, id)).getText().toString();
    }

    /** A login's result: the page gets OnLogin('uid,uid,token,deviceId'), the float button shows. */
    private void assertLoggedIn(MasterActivity master, String before) {
        // Waits for the page's last script to differ from the one before the click; with before
        // null, any script counts.
        GameShell.await(() -> shell.lastScript() != null && !shell.lastScript().equals(before));
        String device = HXUtils.getDeviceID(shell.activity);
        // The pattern needs a six-digit uid starting with 1, the same uid again through the
        // back-reference, a 32-character lowercase hex token and this device's id, as in
        // OnLogin('100001,100001,<token>,<device>').
        assertTrue(shell.lastScript(), shell.lastScript()
                .matches("javascript:OnLogin\\('(1\\d{5}),\\1,[0-9a-f]{32}," + device + "'\\)"));
        assertTrue(FloatButton.showing);
        // Showing must mean the button's view is really attached to a window, not only flagged.
        assertTrue(FloatButton.floatView.isAttachedToWindow());
        assertTrue(master.isFinishing());
    }

    private void accountLogin(String name, String password) {
        MasterActivity master = openLogin();
        type(master, R.id.sdk_et_account, name);
        type(master, R.id.sdk_et_pwd, password);
        String before = shell.lastScript();
        click(master, R.id.btn_accountLogin);
        assertLoggedIn(master, before);
    }

    private static List<AccountInfo> saved() {
        // Accounts stored by SessionManager for the application, read fresh on each call.
        return SessionManager.getInstance(RuntimeEnvironment.getApplication()).getAccounts();
    }

    @Test
    public void loginScreenHasStyledTabsAgreementAndIgnoresBack() {
        MasterActivity master = openLogin();
        TabLayout tabs = view(master, R.id.sdk_tl_loginNav);
        // Three tabs. The selected first tab has a custom text view with black text and the
        // activity's checked drawable.
        assertEquals(3, tabs.getTabCount());
        TextView first = (TextView) tabs.getTabAt(0).getCustomView();
        assertEquals("账号登录", first.getText().toString());
        assertEquals(Color.BLACK, first.getCurrentTextColor());
        assertSame(master.checkedDrawable, first.getBackground());

        // The quick-login link selects the third tab, and the first tab's view turns gray with the
        // unchecked drawable.
        click(master, R.id.sdk_tv_quickLogin);
        assertEquals(2, tabs.getSelectedTabPosition());
        TextView unselected = (TextView) tabs.getTabAt(0).getCustomView();
        assertEquals(Color.GRAY, unselected.getCurrentTextColor());
        assertSame(master.uncheckedDrawable, unselected.getBackground());
        assertEquals("一键注册", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());

        // The agreement link shows the protocol panel, whose back button hides it as GONE.
        click(master, R.id.sdk_tv_agreement);
        assertEquals(View.VISIBLE, view(master, R.id.sdk_ll_protocol).getVisibility());
        assertTrue(text(master, R.id.sdk_tv_protocolTxt).contains("用户协议"));
        click(master, R.id.sdk_iv_protocolBack);
        assertEquals(View.GONE, view(master, R.id.sdk_ll_protocol).getVisibility());

        // Back does not finish the login screen.
        master.onBackPressed();
        assertFalse(master.isFinishing());
    }

    @Test
    public void accountLoginReachesTheGameAndSavesTheAccount() {
        CqServer.addAccount("player01", "secret1");
        accountLogin("player01", "secret1");
        // The account is stored with its password as typed and a 32-character access token.
        AccountInfo last = saved().get(0);
        assertEquals("player01", last.account);
        assertEquals("secret1", last.password);
        assertEquals(32, last.accessToken.length());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() {
        CqServer.addAccount("player01", "secret1");
        MasterActivity master = openLogin();
        type(master, R.id.sdk_et_account, "player01");
        // A password of spaces counts as empty and is refused on the device.
        type(master, R.id.sdk_et_pwd, "   ");
        click(master, R.id.btn_accountLogin);
        assertEquals("账号或密码为空", ShadowToast.getTextOfLatestToast());

        type(master, R.id.sdk_et_pwd, "wrong");
        click(master, R.id.btn_accountLogin);
        // The wrong password does reach the server, and its error shows as the second toast, read
        // from that toast's message view.
        GameShell.await(() -> ShadowToast.shownToastCount() == 2);
        Toast serverError = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(1);
        TextView shown = serverError.getView().findViewById(android.R.id.message);
        assertEquals("账号或密码错误", shown.getText().toString());
        assertEquals(1, CqServer.requests(LOGIN).size());
        // Half a second later the failed login has neither closed the screen, stored the account
        // nor sent OnLogin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(master.isFinishing());
        assertTrue(saved().isEmpty());
        assertFalse(String.valueOf(shell.lastScript()).contains("OnLogin"));
    }

    @Test
    public void savedAccountIsPrefilledAndLogsInWithItsToken() {
        CqServer.addAccount("player01", "secret1");
        accountLogin("player01", "secret1");
        String token = saved().get(0).accessToken;

        MasterActivity master = openLogin();
        // Reopening the screen fills both fields from the stored account.
        assertEquals("player01", text(master, R.id.sdk_et_account));
        assertEquals("secret1", text(master, R.id.sdk_et_pwd));
        String before = shell.lastScript();
        click(master, R.id.btn_accountLogin);
        assertLoggedIn(master, before);
        // The second login sends the stored token to the token endpoint instead of the password,
        // so the account endpoint still shows one request.
        assertEquals(token, CqServer.requests("api/v1/sy/login/token").get(0).get("access_token"));
        assertEquals(1, CqServer.requests(LOGIN).size());
        // The password field is still filled afterwards, so a token login keeps the stored
        // password.
        assertEquals("secret1", text(openLogin(), R.id.sdk_et_pwd));
    }

    @Test
    public void savedAccountWithAStaleTokenFailsTheLogin() {
        CqServer.addAccount("player01", "secret1");
        accountLogin("player01", "secret1");
        assertTrue(GameShell.floatShown());
        // The token endpoint now answers 400 with an error message, as for an expired session.
        CqServer.setError("api/v1/sy/login/token", 400, "登录已失效，请重新登录");
        MasterActivity master = openLogin();
        click(master, R.id.btn_accountLogin);
        // A refused token login hides the float button and clears loggedIn but leaves the login
        // screen open.
        GameShell.await(() -> !GameShell.floatShown());
        assertFalse(AppConfig.loggedIn);
        assertFalse(master.isFinishing());
    }

    @Test
    public void recreatedLoginScreenStillLogsIn() {
        CqServer.addAccount("player01", "secret1");
        // recreate() destroys and rebuilds the activity as a configuration change would; phone
        // checks and account login must still work on the new instance.
        MasterActivity master = openLoginScreen().recreate().get();
        type(master, R.id.et_phoneNumber, "12345");
        click(master, R.id.tv_getVerificationCode);
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        type(master, R.id.sdk_et_account, "player01");
        type(master, R.id.sdk_et_pwd, "secret1");
        click(master, R.id.btn_accountLogin);
        assertLoggedIn(master, null);
    }

    @Test
    public void savedAccountsPopupPicksAndDeletes() {
        CqServer.addAccount("player01", "secret1");
        CqServer.addAccount("player02", "secret2");
        accountLogin("player01", "secret1");
        accountLogin("player02", "secret2");

        MasterActivity master = openLogin();
        // Two logins have stored two accounts, and the button opens the popup listing them.
        click(master, R.id.sdk_ib_selectAccount);
        ListView list = popupList();
        assertEquals(2, list.getChildCount());
        // Row 1 holds player01, the earlier login, so the later account comes first. Tapping a
        // row's name fills both fields.
        assertTrue(list.getChildAt(1).findViewById(R.id.sdk_tv_localAccount).performClick());
        assertEquals("player01", text(master, R.id.sdk_et_account));
        assertEquals("secret1", text(master, R.id.sdk_et_pwd));

        click(master, R.id.sdk_ib_selectAccount);
        // Deleting row 1 removes player01 from storage and empties the fields it had filled.
        assertTrue(popupList().getChildAt(1).findViewById(R.id.sdk_ib_delAccount).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved().size());
        assertEquals("player02", saved().get(0).account);
        assertEquals("", text(master, R.id.sdk_et_account));
        assertEquals("", text(master, R.id.sdk_et_pwd));
    }

    private static ListView popupList() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.sdk_lv_selectAccount);
        // Measuring and laying out the list in a 600 by 800 frame creates its row views, so
        // getChildAt can return them.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        return list;
    }

    @Test
    public void phoneLoginWithSmsCodeAndCountdown() {
        MasterActivity master = openLogin();
        type(master, R.id.et_phoneNumber, "13800138000");
        click(master, R.id.tv_getVerificationCode);
        TextView getCode = view(master, R.id.tv_getVerificationCode);
        // The get-code view is disabled on the tap; the code is read from the fake server once it
        // arrives.
        assertFalse(getCode.isEnabled());
        GameShell.await(() -> CqServer.lastSmsCode("13800138000") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s the label is a count from 50 to 59 followed by "s".
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        type(master, R.id.et_verificationCode, CqServer.lastSmsCode("13800138000"));
        click(master, R.id.btn_phoneLogin);
        assertLoggedIn(master, null);
        // The countdown keeps running after the login finishes the screen; 60 s more restores the
        // label and enables the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void phoneLoginRefusesBadNumberAndEmptyCode() {
        MasterActivity master = openLogin();
        type(master, R.id.et_phoneNumber, "12345");
        click(master, R.id.tv_getVerificationCode);
        // A five-digit number is refused before any request, and a phone login with no code is
        // refused on the device.
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        type(master, R.id.et_phoneNumber, "13800138000");
        click(master, R.id.btn_phoneLogin);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The SMS endpoint is set to fail. Waiting for the fourth toast gives the request time to
        // fail, after which the latest toast is the server's message and no code was stored.
        CqServer.setError("api/v1/send/sms", 500, "发送过于频繁");
        click(master, R.id.tv_getVerificationCode);
        GameShell.await(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("发送过于频繁", ShadowToast.getTextOfLatestToast());
        assertNull(CqServer.lastSmsCode("13800138000"));
        // No phone login request was sent at any point in this test.
        assertTrue(CqServer.requests("api/v1/sy/login/mobile").isEmpty());
    }

    @Test
    public void quickRegisterRegistersThenLogsInWithTheSameAccount() {
        MasterActivity master = openLogin();
        click(master, R.id.sdk_tv_quickLogin);
        String account = text(master, R.id.et_quickAccount);
        String password = text(master, R.id.et_quickPwd);
        // Quick register fills in a generated account, "C" plus a lowercase letter and 4 to 8
        // digits, and an 8-character uppercase password starting with a letter.
        assertTrue(account, account.matches("C[a-z]\\d{4,8}"));
        assertTrue(password, password.matches("[A-Z][A-Z0-9]{7}"));

        type(master, R.id.et_quickAccount, "9abcdef");
        click(master, R.id.sdk_btn_registerLogin);
        // An account starting with a digit is refused with the account-format message, and nothing
        // is registered.
        assertEquals("请输入英文字母开头6-16位的字符作为账号", ShadowToast.getTextOfLatestToast());

        type(master, R.id.et_quickAccount, account);
        click(master, R.id.sdk_btn_registerLogin);
        assertLoggedIn(master, null);
        assertEquals(1, CqServer.requests("api/v1/sy/reg/account").size());
        // There is one register request, and the login that follows sends the same uinfo, so it
        // uses exactly the registered account and password.
        assertEquals(CqServer.requests("api/v1/sy/reg/account").get(0).get("uinfo"),
                CqServer.requests(LOGIN).get(0).get("uinfo"));
        assertEquals(account, saved().get(0).account);
        assertEquals(password, saved().get(0).password);
    }

    @Test
    public void clearButtonsFollowTheirFieldsAndTheEyeTogglesMasking() {
        MasterActivity master = openLogin();
        View clearAccount = view(master, R.id.sdk_ib_clearAccount);
        // A clear button stays hidden while its field is empty and appears once text is typed.
        assertEquals(View.INVISIBLE, clearAccount.getVisibility());
        type(master, R.id.sdk_et_account, "player01");
        type(master, R.id.sdk_et_pwd, "secret1");
        assertEquals(View.VISIBLE, clearAccount.getVisibility());
        // Clearing the password empties it and hides its own button.
        click(master, R.id.sdk_ib_clearPwd);
        assertEquals("", text(master, R.id.sdk_et_pwd));
        assertEquals(View.INVISIBLE, view(master, R.id.sdk_ib_clearPwd).getVisibility());
        click(master, R.id.sdk_ib_clearAccount);
        assertEquals("", text(master, R.id.sdk_et_account));
        assertEquals(View.INVISIBLE, clearAccount.getVisibility());

        type(master, R.id.et_phoneNumber, "138");
        type(master, R.id.et_verificationCode, "1234");
        // Clearing the phone also empties the verification-code field and hides that field's clear
        // button.
        click(master, R.id.sdk_ib_clearPhone);
        assertEquals("", text(master, R.id.et_verificationCode));
        assertEquals(View.INVISIBLE, view(master, R.id.sdk_ib_clearVerificationCode).getVisibility());

        EditText pwd = view(master, R.id.sdk_et_pwd);
        ImageButton eye = view(master, R.id.sdk_ib_inVisiblePwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap of the eye switches the field between masked and plain text and swaps its icon
        // to match.
        click(master, R.id.sdk_ib_inVisiblePwd);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.cq_ic_pwd_visible, shadowOf(eye.getDrawable()).getCreatedFromResId());
        click(master, R.id.sdk_ib_inVisiblePwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.cq_ic_pwd_invisible, shadowOf(eye.getDrawable()).getCreatedFromResId());

        click(master, R.id.sdk_tv_quickLogin);
        // The quick tab's fields start filled, so their clear buttons show until the field is
        // emptied.
        assertEquals(View.VISIBLE, view(master, R.id.sdk_ib_clearQuickAccount).getVisibility());
        type(master, R.id.et_quickAccount, "");
        assertEquals(View.INVISIBLE, view(master, R.id.sdk_ib_clearQuickAccount).getVisibility());
        click(master, R.id.sdk_ib_clearQuickPwd);
        assertEquals("", text(master, R.id.et_quickPwd));
        assertEquals(View.INVISIBLE, view(master, R.id.sdk_ib_clearQuickPwd).getVisibility());

        click(master, R.id.sdk_tv_forgetThePassword);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(master).getNextStartedActivity()).setup().get();
        // The forgotten-password screen's phone field has its own clear button that behaves the
        // same way.
        View clearPhone = forget.findViewById(R.id.sdk_ib_clearForgetPwdPhone);
        assertEquals(View.INVISIBLE, clearPhone.getVisibility());
        ((EditText) forget.findViewById(R.id.sdk_et_forgetPwdPhoneNumber)).setText("138");
        assertEquals(View.VISIBLE, clearPhone.getVisibility());
        assertTrue(clearPhone.performClick());
        assertEquals("", ((EditText) forget.findViewById(R.id.sdk_et_forgetPwdPhoneNumber)).getText().toString());
        assertEquals(View.INVISIBLE, clearPhone.getVisibility());
    }
}
