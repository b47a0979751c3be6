package com.privovo.cqsdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the login screen's tabs (layout cq_activity_login_main, id sdk_sv_loginPage).
 */
public class SlideViewPager extends ViewPager {

    /**
     * Layout inflation calls this (Context, AttributeSet) constructor, so it must stay.
     */
    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
