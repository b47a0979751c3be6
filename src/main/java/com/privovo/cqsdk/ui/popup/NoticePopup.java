/*
 * Shows a full-screen notice with a title and a scrollable HTML body, built on BasePopup. The view
 * setup overrides the base size and touch settings, so the popup fills the window, is not
 * focusable, and closes only through the close icon. The title and body are stored after view
 * setup and written into the views only in showPopup, so they are reapplied each time the popup is
 * shown.
 */
package com.privovo.cqsdk.ui.popup;

import app.util.CodecUtil;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 提示
 *
 */
public class NoticePopup extends BasePopup {
    public TextView tvTitleText;
    public TextView tvNoticeText;
    public ImageView ivClose;

    public String noticeContent;
    public String titleText;

    public NoticePopup(Activity activity, String titleText,String noticeContent) {
        super(activity);
        // initView runs before the text fields are assigned, which is why the text is applied in
        // showPopup instead of here.
        initView();
        this.noticeContent = noticeContent;
        this.titleText = titleText;
    }

    private void initView() {
        tvTitleText = contentView.findViewById(CodecUtil.getViewId(activity,"sdk_tv_titleText"));
        tvNoticeText = contentView.findViewById(CodecUtil.getViewId(activity,"sdk_tv_noticeText"));
        ivClose = contentView.findViewById(CodecUtil.getViewId(activity,"sdk_iv_titleClose"));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ivClose.setOnClickListener(this);
        // These override the base defaults, so outside touches and back do not dismiss it.
        setOutsideTouchable(false);
        setFocusable(false);
        // Lets the body scroll inside the TextView when the HTML is longer than the view.
        tvNoticeText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        // Called from the BasePopup constructor, when only activity is set.
        return CodecUtil.getLayoutId(activity,"cq_notice_popup");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivClose.getId()){
            hidePopup();
        }
    }

    @Override
    public void showPopup() {
        super.showPopup();
        // API 24 and later use the legacy-mode flag. Earlier versions use the one-argument
        // fromHtml, which is deprecated from 24 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvTitleText.setText(titleText);
            tvNoticeText.setText(Html.fromHtml(noticeContent, Html.FROM_HTML_MODE_LEGACY));
        } else{
            tvTitleText.setText(titleText);
            tvNoticeText.setText(Html.fromHtml(noticeContent));
        }
    }
}
