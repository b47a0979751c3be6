/*
 * Base for the login fragments. onCreateView inflates the layout named by getLayoutId, stores it
 * in rootView, then calls initViews, so subclasses can look up their widgets from rootView there.
 * Every subclass is also the click listener for its own views.
 */
package com.privovo.cqsdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero layout id stops creation with an exception instead of inflating.
        if (getLayoutId() == 0) {
            throw new IllegalArgumentException("you must return a right resource id");
        }
        rootView = inflater.inflate(getLayoutId(), container, false);

        initViews();

        return rootView;

    }

    /**
     * 布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化其他视图控件
     */
    public abstract void initViews();

}
