/*
 * Robolectric tests of the JavaScript object the account-centre page registers under the name
 * "huo". Each test starts the game shell, logs in, taps the float button and builds
 * CqMasWebActivity from the intent that tap started. It then calls the bridge methods directly and
 * checks their return values, the intents, toasts and orientation they cause, and when the page
 * finishes. The second test also closes the page by touching outside its web view. It then uses
 * the page's change-account and logout calls, which reload the game's web view, clear the
 * logged-in flag and keep the float button hidden.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privovo.cqsdk.ui.activity.CqMasWebActivity;
import com.privovo.ddm.GameShell;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.AppConfig;
import app.common.CryptoMode;
import app.floating.FloatButton;
import app.net.api.ApiConfig;
import app.util.CodecUtil;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /** Taps the float button, as a logged-in player opens the account centre, and builds that page. */
    private static CqMasWebActivity openAccountCentre(GameShell shell) {
        // DOWN and UP share one timestamp and are sent back to back, so they count as a quick tap;
        // a press held between the two is not taken as a tap.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            FloatButton.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 150, 0));
        }
        // The tap must have started the account-centre activity. Building it from that intent with
        // setup() takes it through create, start and resume, and idle() then runs the main-thread
        // work queued meanwhile.
        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        CqMasWebActivity page = Robolectric.buildActivity(CqMasWebActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static JsBridge huo(CqMasWebActivity page) {
        // This is the same object the page's scripts reach, so calling it here stands in for a
        // script call.
        return (JsBridge) shadowOf(page.webView).getJavascriptInterface("huo");
    }

    private static void idle() {
        // Runs every task already queued on the main looper. Calls that post to the main thread,
        // such as finishing the page, take effect only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCallsGetTheirResults() throws Exception {
        GameShell shell = GameShell.started();
        shell.login("centre1", "secret123");
        CqMasWebActivity page = openAccountCentre(shell);
        assertEquals(ApiConfig.baseUrl + "float/", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        JsBridge huo = huo(page);

        // getBaseInfo returns a JSON string naming the logged-in user, the "android" client and a
        // non-empty device id.
        JSONObject base = new JSONObject(huo.getBaseInfo());
        assertEquals("centre1", base.getString("uname"));
        assertEquals("android", base.getString("client"));
        assertFalse(base.getString("device_id").isEmpty());
        // The keys arrive as "b" then "a", yet the expected sign is the digest of "a=1&b=2&" plus
        // the sign key. So getSign sorts the keys, joins them as key=value with "&", appends the
        // key and digests the result.
        JSONObject signed = new JSONObject(huo.getSign("{\"b\":\"2\",\"a\":\"1\"}"));
        assertEquals(CodecUtil.digest("a=1&b=2&" + ApiConfig.signKey), signed.getString("sign"));
        // getEncodeData returns the encrypted input under "uinfo"; decoding it with the same sign
        // key gives back the exact input text.
        String uinfo = new JSONObject(huo.getEncodeData("{\"x\":1}")).getString("uinfo");
        assertEquals("{\"x\":1}", CodecUtil.crypt(uinfo, ApiConfig.signKey, CryptoMode.Decode));

        assertEquals("android", huo.getSysName());
        assertEquals("com.hzsgc.az", huo.getPackname());
        assertEquals("1.0", huo.getVersionName());
        assertEquals(AppConfig.accessToken, huo.getToken());
        assertEquals("1", huo.getScreenOrientation());
        // isInstallApplication answers with an int, 1 for this app's own package and 0 for an
        // absent one, while isSupportMethod answers with the strings "1" and "0".
        assertEquals(1, huo.isInstallApplication("{\"packageName\":\"com.hzsgc.az\"}"));
        assertEquals(0, huo.isInstallApplication("{\"packageName\":\"no.such.app\"}"));
        assertEquals("1", huo.isSupportMethod("{\"methodName\":\"showHint\"}"));
        assertEquals("0", huo.isSupportMethod("{\"methodName\":\"noSuchMethod\"}"));
        assertEquals("1", huo.isSupportMethod("{\"methodName\":\"closeUI\"}"));
        // The idle shows that only asking whether closeUI is supported leaves the page open.
        idle();
        assertFalse(page.isFinishing());

        huo.saveContent("{\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("v", huo.getContent("{\"key\":\"k\"}"));
        huo.cleanContent();
        assertEquals("", huo.getContent("{\"key\":\"k\"}"));
        huo.copyString("{\"content\":\"abc\"}");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A device app that dials, texts and browses, so the page's intents resolve.
        ShadowPackageManager pm = shadowOf(page.getPackageManager());
        ComponentName handler = new ComponentName("com.example.phone", "com.example.phone.Main");
        pm.addActivityIfNotPresent(handler);
        // One filter holding all three actions, the default category and all three schemes matches
        // tel, smsto and https intents alike, since Android checks each part against the listed
        // values.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW}) {
            filter.addAction(action);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String scheme : new String[]{"tel", "smsto", "https"}) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(handler, filter);
        huo.openPhone("{\"mobile\":\"13800000000\"}");
        huo.sendSMS("{\"mobile\":\"13800000000\",\"content\":\"hi\"}");
        huo.outWeb("{\"url\":\"https://example.com/a\"}");
        huo.showHint("{\"hint\":\"hello\"}");
        huo.setScreenOrientation("{\"orientation\":0}");
        idle();
        Intent web = shadowOf(page).getNextStartedActivity(); // the latest first
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/a", web.getDataString());
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000000", sms.getDataString());
        // sendSMS puts the number in an smsto: URI and the text in the "sms_body" extra.
        assertEquals("hi", sms.getStringExtra("sms_body"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The page's orientation 0 becomes landscape on the activity once the looper has run.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        // closeUI finishes the page only after the queued work runs, hence the idle before the
        // check.
        huo.closeUI();
        idle();
        assertTrue(page.isFinishing());
        shell.finish();
    }

    @Test
    public void outsideTouchClosesAndLogoutOrAccountChangeReachesTheGame() {
        GameShell shell = GameShell.started();
        shell.login("centre2", "secret123");
        CqMasWebActivity page = openAccountCentre(shell);
        // Robolectric's WebView keeps a 0x0 frame; on a device it fills its parent (the page window).
        View parent = (View) page.webView.getParent();
        // Once the web view matches its parent, (100, 100) falls inside it and a point 50 px below
        // the parent's height falls outside.
        page.webView.setRight(parent.getWidth());
        page.webView.setBottom(parent.getHeight());
        long now = SystemClock.uptimeMillis();
        // A touch inside the web view leaves the page open; the touch below it finishes the page.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertFalse(page.isFinishing());
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, parent.getHeight() + 50, 0));
        assertTrue(page.isFinishing());

        // Back in the game the button returns; the page asks to change account.
        shell.controller.pause().resume();
        page = openAccountCentre(shell);
        // changeAccount reloads the game's web view once, finishes the page, clears loggedIn and
        // leaves the float button hidden.
        huo(page).changeAccount();
        idle();
        assertEquals(1, shadowOf(shell.webView()).getReloadInvocations());
        assertTrue(page.isFinishing());
        assertFalse(AppConfig.loggedIn);
        assertFalse(GameShell.floatShown());

        shell.login("centre3", "secret123");
        page = openAccountCentre(shell);
        huo(page).logout();
        idle();
        // The reload count adds up on the same game web view, so after the earlier account change
        // logout brings it to 2.
        assertEquals(2, shadowOf(shell.webView()).getReloadInvocations());
        assertTrue(page.isFinishing());
        assertFalse(AppConfig.loggedIn);
        assertFalse(GameShell.floatShown());
        shell.finish();
    }
}
