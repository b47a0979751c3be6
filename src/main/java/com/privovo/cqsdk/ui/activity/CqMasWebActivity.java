package com.privovo.cqsdk.ui.activity;

import app.sdk.core.AccountManager;
import app.common.Counter;
import app.jsbridge.JsBridge;
import app.jsbridge.WebSession;
import app.floating.PayListener;
import app.ui.listener.SystemUiListener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privovo.cqsdk.view.SdkWebView;

public class CqMasWebActivity extends Activity implements PayListener {
    /**
     * Created in onCreate and set to null in onDestroy; the touch, key, resume and stop handlers
     * use it without a null check, so they rely on onCreate having run.
     */
    public SdkWebView webView;

    /**
     * Set when the activity leaves the foreground in a pay mode and never cleared here, so every
     * later resume in that mode queries the order again.
     */
    public boolean pendingResume = false;
    public String url;
    /**
     * True only for the wxpay action; it also makes the web view zero-sized.
     */
    public boolean isWxPay = false;
    /**
     * True only for the otpay action; like isWxPay it enables reading the money and orderId extras
     * and the order query on resume.
     */
    public boolean isPayFlow = false;
    public float money;
    public String orderId;
    public String action;
    /**
     * Decided once in onCreate from the application configuration; it picks which vertical bounds
     * the touch-outside test uses.
     */
    public boolean isPortrait = false;
    /**
     * Read by onBackPressed; nothing in this class sets it to false, so back closes the page
     * unless another caller changes it.
     */
    public boolean backEnabled = true;


    /**
     * Reapplies to the given activity the same fullscreen, hidden-navigation, sticky immersive
     * flags that onCreate sets; with sticky mode, bars shown by a swipe hide again on their own.
     */
    public static void applyImmersiveMode(CqMasWebActivity act) {
        View decorView = act.getWindow().getDecorView();
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiFlags);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial down event is tested; moves and ups pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            webView.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            // a touch outside the web view closes the page
            boolean outside;
            // Portrait compares y with 0 up to the view height, while landscape compares it with
            // top up to top plus height; e.g. landscape with left 0 and width 540 treats any x
            // above 540 as outside.
            if (isPortrait) {
                outside = ((ev.getX() < left || ev.getX() > (left + webView.getWidth()) || ev.getY() < 0 || ev.getY() > webView.getHeight()));
            } else {
                outside = (ev.getX() < left || ev.getX() > (left + webView.getWidth()) || ev.getY() < top || ev.getY() > (top + webView.getHeight()));
            }

            // The page is cleared and finished, yet the event is still dispatched so the window
            // handles it as usual.
            if (outside) {
                clearWebSessionAndFinish();
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {

        // With backEnabled false the key is swallowed and the page stays open.
        if (backEnabled) {
            clearWebSessionAndFinish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiFlags);
        Display display = getWindowManager().getDefaultDisplay();
        // An alpha of 0.98 keeps the window nearly opaque, and a dimAmount of 0 leaves what lies
        // behind it undimmed.
        WindowManager.LayoutParams winParams = this.getWindow().getAttributes();
        winParams.alpha = 0.98f;
        winParams.dimAmount = 0.0f;
        // A wider-than-tall display gives full height and half width, e.g. 2340x1080 gives a
        // 1170x1080 window; otherwise a square of the display width, e.g. 1080x2340 gives
        // 1080x1080.
        if (display.getHeight() < display.getWidth()) {
            winParams.height = (int) (1.0f * display.getHeight());
            winParams.width = (int) (1.0f * display.getWidth() / 2);
        } else {
            winParams.height = (int) (1.0f * display.getWidth());
            winParams.width = (int) (1.0f * display.getWidth());
        }
        getWindow().setAttributes(winParams);
        // Left gravity pins the smaller window to the left edge of the screen.
        getWindow().setGravity(Gravity.LEFT);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(CqMasWebActivity.this));
        RelativeLayout mainLay = new RelativeLayout(this);
        // Ids come from the shared Counter, incremented before use so each view gets a value not
        // handed out before.
        mainLay.setId(++Counter.count);
        RelativeLayout.LayoutParams mainParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainLay.setLayoutParams(mainParam);
        Intent intent = getIntent();

        Configuration mConfiguration = this.getApplication().getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // Orientation is read from the application configuration, not the activity's own, and only
        // once.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        webView = new SdkWebView(this);
        webView.setId(++Counter.count);
        RelativeLayout.LayoutParams webParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (intent != null) {
            action = intent.getAction();
            if ("com.privovo.cqsdk.wxpay".equals(action)) {
                // A 0x0 layout lets the pay page load and run its script without being shown.
                webParam = new RelativeLayout.LayoutParams(0, 0);
                webParam.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), 0, 0);
                isWxPay = true;
            } else if ("com.privovo.cqsdk.otpay".equals(action)) {
                isPayFlow = true;
            }
        }

        webView.setLayoutParams(webParam);
        mainLay.addView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The bridge gets its own WebSession and this activity as pay listener, then page script
        // reaches it as huo.
        JsBridge jsBridge = new JsBridge(this, webView);
        WebSession session = new WebSession(this);
        jsBridge.session = session;
        jsBridge.listener = this;
        webView.addJavascriptInterface(jsBridge, "huo");
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        setContentView(mainLay);

        // Missing extras leave money at 0 and orderId null; orderId is what the resume query
        // sends.
        if (isWxPay || isPayFlow) {
            money = getIntent().getFloatExtra("money", 0f);
            orderId = getIntent().getStringExtra("orderId");
        }

        if (isWxPay) {
            Uri uri = Uri.parse("weixin://");
            Intent intents = new Intent(Intent.ACTION_VIEW, uri);
            boolean flag = intents.resolveActivity(this.getApplicationContext().getPackageManager()) != null;

            if (!flag) {
                Toast.makeText(this, "您未安装微信，请先安装微信后使用微信支付", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * All PayListener callbacks have empty bodies, so events reported through this listener change
     * nothing here.
     */
    @Override
    public void onStart(String msg) {
    }

    @Override
    public void onResult(String id) {
    }

    @Override
    public void onError(String id) {
    }

    @Override
    public void onDetail(String orderId, String status, String cpStatus, String msg) {
    }

    @Override
    public void onStop(String paramStr) {
    }

    @Override
    public void onDestroy() {
        // WebView.destroy expects the view to be out of the view tree, so it is hidden, its
        // children are dropped and it is detached from its parent first; the field is then set to
        // null.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            ViewParent viewParent = webView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // Clearing the mode flags keeps any late pause or resume from counting as a pay step.
        isWxPay = false;
        isPayFlow = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and returns true; only when there is no history does
        // the key go to super and on to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the activity left the foreground in a pay mode, so the next onResume queries
        // the order.
        if (isWxPay || isPayFlow) {
            pendingResume = true;
        }
    }

    @Override
    public void onResume() {
        // Passing 0,0 turns off the transition animation when the activity comes back.
        overridePendingTransition(0, 0);
        super.onResume();
        webView.onResume();
        if (isWxPay || isPayFlow) {
            // Example: pay mode, first onResume with pendingResume false sends nothing; after any
            // pause, this and every later resume call queryOrder with orderId.
            if (pendingResume) {
                AccountManager.SingletonHolder.INSTANCE.queryOrder(this, orderId);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page is paused on stop, not on pause, so it keeps running while the activity is only
        // partly hidden; onResume resumes it.
        webView.onPause();
        if (isWxPay || isPayFlow) {
            pendingResume = true;
        }
    }

    public void clearWebSessionAndFinish() {
        // CookieSyncManager is created before getInstance is used; session cookies go first, then
        // the cache including disk files, then history, and only then the activity finishes.
        CookieSyncManager.createInstance(CqMasWebActivity.this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();

        webView.clearCache(true);
        webView.clearHistory();
        finish();
    }
}
