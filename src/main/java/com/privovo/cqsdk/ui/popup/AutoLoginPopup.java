/*
 * Shows a non-focusable popup pinned to the top centre of an activity window, with a username
 * beside a loading image. The constructor stores the activity and builds the window first, then
 * fills the views, because the view lookups need both the inflated content and the activity.
 * Showing dims the whole activity window to half opacity. Any dismissal runs the dismiss listener
 * and restores full opacity, so the dimming is undone however the popup closes.
 */
package com.privovo.cqsdk.ui.popup;

import app.util.CodecUtil;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 自动登录弹窗
 */
public class AutoLoginPopup extends PopupWindow {
    public Activity activity;
    public View autoView;

    public AutoLoginPopup(Activity activity, String username, String userPass) {
        super();
        initPopupWindow(activity);
        initView(username,userPass);
    }

    /**
     * initWindow
     */
    private void initPopupWindow(Activity activity) {
        this.activity = activity;
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        // The layout id comes from CodecUtil by name. The parent is null, so the popup's own width
        // and height settings below size it.
        autoView = mLayoutInflater.inflate(CodecUtil.getLayoutId(activity, "cq_autologin_popup"), null, false);
        setContentView(autoView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // It is neither focusable nor dismissed by outside touches, so keys keep going to the
        // activity and the popup stays up until hidePopup or dismiss is called.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        //添加pop窗口关闭事件
        setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss() {
                // Runs on every dismissal, including ones not made through hidePopup.
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * initView
     */
    private void initView(String username,String userPass) {
        ImageView iv_loading = autoView.findViewById(CodecUtil.getViewId(activity, "sdk_iv_autoLoginLoading"));
        TextView tvLoginStatus = autoView.findViewById(CodecUtil.getViewId(activity, "sdk_tv_autoAccount"));
        // The animation id is looked up by name in the app's own package. getIdentifier returns 0
        // when the name is absent, and loadAnimation then throws Resources.NotFoundException.
        Animation translateAnim = AnimationUtils.loadAnimation(activity,activity.getResources().getIdentifier("cq_progress_anim","anim",activity.getPackageName()));
        // The animation is attached rather than started, so it begins once the view is drawn.
        iv_loading.setAnimation(translateAnim);
        tvLoginStatus.setText(username);

        sendLoginInfo();

    }

    public void sendLoginInfo() {

    }

    //设置窗口显示的透明度，1为完全不透明，0为完全透明
    public void backgroundAlpha(float f) {
        // Changes the alpha of the entire activity window, not only the area around the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }


    public void hidePopup() {
        // Does nothing when the popup is already hidden.
        if (!isShowing()) return;
        backgroundAlpha(1.0f);
        this.dismiss();
    }

    /**
     * show at Location
     */
    public void showPopup() {
        backgroundAlpha(0.5f);
        // Anchored to the decor view with zero offsets, so it sits flush with the top edge and
        // centred horizontally.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
    }


}
