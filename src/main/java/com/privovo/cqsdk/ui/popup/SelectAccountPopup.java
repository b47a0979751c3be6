package com.privovo.cqsdk.ui.popup;

import sdk.core.common.support.AccountStore;
import sdk.core.common.support.CodecUtil;
import sdk.core.common.support.UserInfo;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privovo.cqsdk.ui.activity.MasterActivity;
import com.privovo.cqsdk.ui.adapter.SelectAccountAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择账号弹窗
 *
 */
public class SelectAccountPopup extends PopupWindow implements SelectAccountAdapter.AccountSelectListener {
    public ListView listView;
    public SelectAccountAdapter arrayAdapter;
    public List<String> data;
    public List<UserInfo> userInfoList;


    public final Activity activity;


    public SelectAccountPopup(Activity activity) {
        super();
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(CodecUtil.getLayout(activity,"cq_select_account"), null,false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // With focus but no outside touch, taps outside do not close the list; selecting or
        // deleting an entry does.
        setOutsideTouchable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        listView = (ListView) view.findViewById(CodecUtil.getResId(activity,"sdk_lv_selectAccount"));
        AccountStore accountStore = AccountStore.getInstance(activity);
        // data and userInfoList are built in the same order, so index i refers to the same account
        // in both.
        userInfoList = accountStore.getAccounts();
        data = new ArrayList<>();
        for (UserInfo u :userInfoList ) {
            data.add(u.account);
        }
        arrayAdapter = new SelectAccountAdapter(data,activity);
        arrayAdapter.setSelectLocalAccountListener(this);

        listView.setAdapter(arrayAdapter);


    }


    //设置窗口显示的透明度，1为完全不透明，0为完全透明
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }


    public void hidePopup() {
        if (!isShowing()) return;
        backgroundAlpha(1.0f);
        this.dismiss();
    }



    public void showPopup(View v) {
        // Unlike the other popups, the background is left fully opaque for this dropdown.
        backgroundAlpha(1.0f);
        // Offset of -8 px pulls the list up to overlap the anchor view slightly.
        showAsDropDown(v,0,-8);
    }

    @Override
    public void onSelectAccount(int i) {
        // Fills the login form through static fields of the login fragment, which must exist when
        // an entry is picked.
        MasterActivity.AccountLoginFragment.accountText.setText(userInfoList.get(i).account);
        MasterActivity.AccountLoginFragment.passwordText.setText(userInfoList.get(i).password);
        hidePopup();

    }

    @Override
    public void onDelAccount(int i) {
        AccountStore accountStore = AccountStore.getInstance(activity);
        String account = data.get(i);

        // Deletes by account name, so every stored entry with that name is removed.
        accountStore.db.deleteAccount(account);
        boolean isEqual = MasterActivity.AccountLoginFragment.accountText.getText().toString().equals(data.get(i));
        if (isEqual) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MasterActivity.AccountLoginFragment.accountText.setText("");
                    MasterActivity.AccountLoginFragment.passwordText.setText("");
                }
            });
        }
        // Only data is shrunk; userInfoList keeps the deleted entry, so indexes in the two lists
        // no longer match after a delete.
        data.remove(i);
        arrayAdapter.notifyDataSetChanged();
        hidePopup();
    }
}
