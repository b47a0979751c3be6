/*
 * Drives the pay flow from the game page's pay call through the pre-order to the pay screen, and
 * from there either to the web pay page or to the native route, against CqServer. The @Before step
 * starts MainActivity through GameShell, logs a fresh player in and empties AppLog.events, so each
 * test sees only its own purchase events; @After lets in-flight requests finish. Each check reads
 * what CqServer recorded, the latest toast and the analytics list. Pay results come back on the
 * main looper, so tests poll with GameShell.await rather than asserting at once.
 */
package com.privovo.cqsdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.hzsgc.az.R;
import com.privovo.ddm.GameShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.CqServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Tests edit this JSON with String.replace, so the substrings "\"vip\":1," and "60元宝" must
     * stay exactly as written. Its values are checked downstream: orderID "cp-1" becomes
     * cp_order_no, roleId 42 becomes role_id "42", price "6" is shown as "6.00", and productId
     * 1001 shows up in the purchase event.
     */
    static final String ORDER = "{\"productId\":1001,\"productName\":\"60元宝\",\"price\":\"6\",\"ratio\":10,"
            + "\"serverId\":1,\"serverName\":\"s1\",\"roleId\":42,\"roleName\":\"hero\",\"roleLevel\":5,"
            + "\"vip\":1,\"orderID\":\"cp-1\",\"extension\":\"ext\"}";
    /**
     * The toast the game's pay-error path shows; every failure test waits for this exact text.
     */
    static final String FAILED = "--支付失败";
    static final String PRE_ORDER = "api/v1/pay/preOrder";

    GameShell shell;
    String player;

    @Before
    public void startAndLogIn() {
        shell = GameShell.started();
        // A new name each time: the saved-account store outlives a test.
        player = "player" + System.nanoTime();
        shell.login(player, "pass1234");
        // Cleared after login, so the login's own events (register, user id) do not count against
        // the purchase checks; the unpaid web test expects the list empty.
        AppLog.events.clear();
    }

    @After
    public void finish() {
        shell.finish();
    }

    /** The page's S9SDK.pay up to the pay screen the pre-order opens. */
    NewPayActivity payScreen() {
        shell.activity.pay(ORDER);
        // The pre-order request is asynchronous; peek leaves the queued start in place so that the
        // next line can take it.
        GameShell.await(() -> shadowOf(shell.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(NewPayActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the queued activity by itself, so the pay screen is built
        // from the captured intent.
        return Robolectric.buildActivity(NewPayActivity.class, intent).setup().get();
    }

    /** The text of the last toast; utilcode's ToastUtils puts it in a view of its own. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives null while no toast has been shown, so an await on FAILED.equals(toast()) keeps
        // polling instead of throwing.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    static boolean checked(ListView list, int row) {
        ImageView mark = list.getChildAt(row).findViewById(R.id.sdk_iv_isCheck);
        // A row counts as selected when its mark was inflated from the check drawable; rows are
        // read as list children, so only rows that have been laid out can be checked.
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.cq_ic_pay_check;
    }

    /** Web pay (wxpay): pay page in CqMasWebActivity; back from WeChat, the order is queried. */
    void payOnWeb(boolean paid) {
        ResolveInfo weChat = new ResolveInfo();
        weChat.activityInfo = new ActivityInfo();
        weChat.activityInfo.packageName = "com.tencent.mm";
        weChat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(shell.activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")), weChat);

        NewPayActivity screen = payScreen();
        Map<String, String> preOrder = CqServer.requests("api/v1/pay/preOrder").get(0);
        assertEquals("cp-1", preOrder.get("cp_order_no"));
        assertEquals("42", preOrder.get("role_id"));
        assertFalse(preOrder.get("access_token").isEmpty());
        assertEquals("6.00", screen.priceText.getText().toString());
        assertEquals("60元宝", screen.goodsDescText.getText().toString());
        ListView list = screen.payTypeList;
        // Row 0 is the default choice; clicking row 1 must move the check and set payType to
        // "wxpay".
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        GameShell.await(() -> checked(list, 1) && !checked(list, 0));
        assertEquals("wxpay", screen.payType);

        screen.confirmButton.performClick();
        GameShell.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        // The order the confirm just created; the web page URL is CqServer.baseUrl() +
        // "pay/page?order_no=" + this number.
        String orderNo = CqServer.lastOrderNo();
        assertEquals(CqServer.baseUrl() + "pay/page?order_no=" + orderNo, page.getStringExtra("url"));
        assertTrue(screen.isFinishing());
        ActivityController<CqMasWebActivity> web = Robolectric.buildActivity(CqMasWebActivity.class, page).setup();
        assertFalse(web.get().isFinishing());
        if (paid) {
            // Whether the order is marked paid before the return decides what the later query
            // answers, and so whether the success or the error path runs.
            CqServer.markPaid(orderNo);
        }
        // Leaving the page (pause, stop) must not query yet; only coming back (restart to resume)
        // sends api/v1/pay/query with this order number, after which the web activity finishes.
        web.pause().stop();
        assertTrue(CqServer.requests("api/v1/pay/query").isEmpty());
        web.restart().start().resume();
        GameShell.await(() -> web.get().isFinishing());
        assertEquals(orderNo, CqServer.requests("api/v1/pay/query").get(0).get("order_no"));
    }

    @Test
    public void webPayUnpaidReachesTheGamesPayError() {
        payOnWeb(false);
        GameShell.await(() -> FAILED.equals(toast()));
        // An unpaid order sends no media report and records no analytics event.
        assertTrue(CqServer.requests("api/v1/media/reports").isEmpty());
        assertTrue(AppLog.events.isEmpty());
    }

    @Test
    public void webPayPaidIsReportedAsSuccess() {
        payOnWeb(true);
        GameShell.await(() -> !CqServer.requests("api/v1/media/reports").isEmpty());
        assertEquals(CqServer.lastOrderNo(), CqServer.requests("api/v1/media/reports").get(0).get("order_no"));
        assertEquals(player, CqServer.requests("api/v1/media/reports").get(0).get("user_name"));
        // The single purchase event carries the product name "60元宝", id 1001 and price "6" from
        // ORDER.
        assertEquals("[onEventPurchase(money,60元宝,1001,1,wechat,¥,true,6)]", AppLog.events.toString());
        assertNull(toast());
    }

    @Test
    public void nativePayUnpaidReachesTheGamesPayError() {
        NewPayActivity screen = payScreen();
        // With no row clicked, the screen keeps the row-0 default, "alipay", and posts it as
        // payway.
        assertEquals("alipay", screen.payType);
        screen.confirmButton.performClick();
        GameShell.await(() -> FAILED.equals(toast()));
        assertEquals("alipay", CqServer.requests("api/v1/pay/post").get(0).get("payway"));
        assertTrue(screen.isFinishing());
        // The native route reports the error without sending an order query.
        assertTrue(CqServer.requests("api/v1/pay/query").isEmpty());
    }

    @Test
    public void nativePayWithoutItsImplementationReachesTheGamesPayError() {
        NewPayActivity screen = payScreen();
        // A pay type with no implementation must still end in the pay-error toast and close the
        // screen.
        screen.payType = "unionpay";
        screen.confirmButton.performClick();
        GameShell.await(() -> FAILED.equals(toast()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payParamsAreTakenFromEachCall() throws InterruptedException {
        // The first order, without the vip field, is sent from the test thread before the page
        // thread starts.
        shell.activity.pay(ORDER.replace("\"vip\":1,", ""));
        // The page calls from its own thread; two quick orders each keep their product.
        Thread page = new Thread(() -> {
            shell.activity.pay(ORDER);
            shell.activity.pay(ORDER.replace("60元宝", "300元宝"));
        });
        page.start();
        page.join();
        // Polls until two pre-order requests are recorded; the two from the page thread must each
        // keep their own product.
        GameShell.await(() -> CqServer.requests(PRE_ORDER).size() == 2);
        // A set, so the check ignores the order in which the requests were recorded.
        Set<String> products = new HashSet<>();
        for (Map<String, String> order : CqServer.requests(PRE_ORDER)) {
            products.add(order.get("product_name"));
        }
        assertEquals(new HashSet<>(Arrays.asList("60元宝", "300元宝")), products);
    }

    @Test
    public void backButtonReportsPayErrorAndCloses() {
        NewPayActivity screen = payScreen();
        screen.backButton.performClick();
        GameShell.await(() -> FAILED.equals(toast()));
        assertTrue(screen.isFinishing());
        // Going back reports the error without posting any payment.
        assertTrue(CqServer.requests("api/v1/pay/post").isEmpty());
    }

    @Test
    public void preOrderServerErrorReachesTheGamesPayError() {
        // The pre-order answers 500, so no pay screen may be started; getNextStartedActivity gives
        // null when nothing was started.
        CqServer.setError("api/v1/pay/preOrder", 500, "下单失败");
        shell.activity.pay(ORDER);
        GameShell.await(() -> FAILED.equals(toast()));
        assertNull(shadowOf(shell.activity).getNextStartedActivity());
    }
}
