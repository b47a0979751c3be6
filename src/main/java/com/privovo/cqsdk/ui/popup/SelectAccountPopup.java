/*
 * Shows a drop-down list of saved accounts below an anchor view. Picking an entry fills the
 * account and password fields of the login fragment held statically by MasterActivity, and
 * deleting one removes it from storage and from the list. Accounts are read once, in the
 * constructor, from SessionManager. userInfoList keeps the full records while data holds only
 * account names, index for index as built. Dismissal resets window alpha to 1.
 */
package com.privovo.cqsdk.ui.popup;

import app.util.SessionManager;
import app.util.CodecUtil;
import app.util.AccountInfo;

import android.app.Activity;
import android.graphics.Color;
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
    /**
     * As built, entry i equals userInfoList.get(i).account.
     */
    public List<String> data;
    public List<AccountInfo> userInfoList;


    public final Activity activity;


    public SelectAccountPopup(Activity activity) {
        super();
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(CodecUtil.getLayoutId(activity,"cq_select_account"), null,false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        listView = view.findViewById(CodecUtil.getViewId(activity,"sdk_lv_selectAccount"));
        SessionManager accountStore = SessionManager.getInstance(activity);
        userInfoList = accountStore.getAccounts();
        data = new ArrayList<>();
        // One name per stored account, in the order getAccounts returns them. An empty store gives
        // an empty list.
        for (AccountInfo u :userInfoList ) {
            data.add(u.account);
        }
        arrayAdapter = new SelectAccountAdapter(data,activity);
        // This popup receives the adapter's select and delete callbacks.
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
        // Unlike the other popups, showing this one leaves the window undimmed at alpha 1.0.
        backgroundAlpha(1.0f);
        // Placed below the anchor's bottom-left corner and shifted up 8 pixels, so it overlaps the
        // anchor slightly.
        showAsDropDown(v,0,-8);
    }

    @Override
    public void onSelectAccount(int i) {
        // Index i is applied to userInfoList, the records read at construction.
        MasterActivity.accountLoginFragment.accountInput.setText(userInfoList.get(i).account);
        MasterActivity.accountLoginFragment.pwdInput.setText(userInfoList.get(i).password);
        hidePopup();

    }

    @Override
    public void onDelAccount(int i) {
        SessionManager accountStore = SessionManager.getInstance(activity);
        String account = data.get(i);

        // Deletes by account name through the store's database helper, then checks whether that
        // name is the one in the login field.
        accountStore.userDbHelper.deleteAccount(account);
        boolean isEqual = MasterActivity.accountLoginFragment.accountInput.getText().toString().equals(data.get(i));
        if (isEqual) {
            // runOnUiThread runs the clearing immediately when already on the UI thread, and
            // otherwise posts it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MasterActivity.accountLoginFragment.accountInput.setText("");
                    MasterActivity.accountLoginFragment.pwdInput.setText("");
                }
            });
        }
        // Removes the name from data, then notifies the adapter, then closes the popup.
        data.remove(i);
        arrayAdapter.notifyDataSetChanged();
        hidePopup();
    }
}
