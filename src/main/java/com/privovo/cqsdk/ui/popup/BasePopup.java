/*
 * Base class for popups that inflate a subclass-supplied layout and show it centred over an
 * activity, dimming the window to half opacity while shown. The constructor stores the activity
 * before building the window because initPopupWindow calls getLayoutId, and that runs before any
 * subclass constructor body, when only activity is set. Dismissal by any route resets the window
 * alpha to 1 through the dismiss listener. Subclasses handle clicks through onClick and may change
 * size or touch settings after super returns.
 */
package com.privovo.cqsdk.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * @description base
 */
public abstract class BasePopup extends PopupWindow implements View.OnClickListener {
    public Activity activity;
    public View contentView;

    public BasePopup(Activity activity) {
        super();
        this.activity = activity;
        initPopupWindow();
    }

    /**
     * layout resource id of the popup content
     *
     * @return int
     */
    public abstract int getLayoutId();

    /**
     * init
     */

    private void initPopupWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        contentView = mLayoutInflater.inflate(getLayoutId(), null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // It is focusable and outside-touchable by default; with the transparent background set, a
        // touch outside or the back key dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }



    //设置窗口显示的透明度，1为完全不透明，0为完全透明
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }


    public void hidePopup() {
        // Does nothing when the popup is not showing.
        if (!isShowing()) return;
        backgroundAlpha(1.0f);
        this.dismiss();
    }

    /**
     * show at center
     */
    public void showPopup() {
        backgroundAlpha(0.5f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
