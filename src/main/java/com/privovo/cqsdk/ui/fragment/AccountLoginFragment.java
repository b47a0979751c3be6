/*
 * Account-and-password login form. initViews finds the widgets, pre-fills both fields from the
 * session's current account and wires every button to onClick. onClick then sends a trimmed,
 * non-empty account and password to the LoginListener, clears fields, flips password visibility,
 * or opens the saved-account popup. The activity given to the constructor is used for resource
 * lookups and toasts, so the no-argument constructor leaves it unset.
 */
package com.privovo.cqsdk.ui.fragment;

import app.util.AccountInfo;
import app.util.SessionManager;
import app.util.CodecUtil;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.watcher.AccountLoginTextWatcher;
import app.ui.watcher.AccountPasswordWatcher;

import com.blankj.utilcode.util.Utils;
import com.privovo.cqsdk.ui.popup.SelectAccountPopup;
import com.privovo.cqsdk.view.bam.BamImageButton;
import com.privovo.cqsdk.view.bam.BamTextView;

public class AccountLoginFragment extends BaseFragment {

    public LoginListener listener;
    public Activity activity;
    public EditText accountInput;
    public EditText pwdInput;
    public BamImageButton togglePwdButton;//切换密码可见性的按钮
    public BamImageButton clearAccountButton;//清除账号的按钮
    public BamImageButton clearPwdButton;//清除密码的按钮
    /**
     * False means masked; initViews resets it to false, and onClick flips it together with the
     * icon and the transformation method.
     */
    public boolean pwdVisible;//标记当前密码是否可见
    public BamImageButton selectAccountButton;
    public Button loginButton;
    public BamTextView forgetPwdView;

    public AccountLoginFragment() {}

    public AccountLoginFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return CodecUtil.getLayoutId(activity, "cq_fragment_login_account");
    }

    @Override
    public void initViews() {
        // Assumes getCurrentAccount returns an object, never null. When no account is saved, only an
        // empty account field skips the pre-fill.
        AccountInfo lastAccount = SessionManager.getInstance(Utils.getApp()).getCurrentAccount();

        loginButton = rootView.findViewById(CodecUtil.getViewId(activity, "btn_accountLogin"));
        forgetPwdView = rootView.findViewById(CodecUtil.getViewId(activity, "sdk_tv_forgetThePassword"));
        accountInput = rootView.findViewById(CodecUtil.getViewId(activity, "sdk_et_account"));
        pwdInput = rootView.findViewById(CodecUtil.getViewId(activity, "sdk_et_pwd"));
        clearAccountButton = rootView.findViewById(CodecUtil.getViewId(activity, "sdk_ib_clearAccount"));
        clearPwdButton = rootView.findViewById(CodecUtil.getViewId(activity, "sdk_ib_clearPwd"));
        togglePwdButton = rootView.findViewById(CodecUtil.getViewId(activity, "sdk_ib_inVisiblePwd"));
        selectAccountButton = rootView.findViewById(CodecUtil.getViewId(activity, "sdk_ib_selectAccount"));


        // The saved password is filled together with the account, and the clear buttons are
        // enabled and shown only in this case; otherwise they keep the layout's own state.
        if (!TextUtils.isEmpty(lastAccount.account)) {
            accountInput.setText(lastAccount.account);
            pwdInput.setText(lastAccount.password);
            clearAccountButton.setEnabled(true);
            clearPwdButton.setEnabled(true);
            clearAccountButton.setVisibility(View.VISIBLE);
            clearPwdButton.setVisibility(View.VISIBLE);
        }


        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPwdButton.setOnClickListener(this);
        togglePwdButton.setOnClickListener(this);
        selectAccountButton.setOnClickListener(this);
        pwdVisible = false;

        // The watchers are attached after the pre-fill, so the setText calls above run before any
        // watcher is listening.
        accountInput.addTextChangedListener(new AccountLoginTextWatcher(this));
        pwdInput.addTextChangedListener(new AccountPasswordWatcher(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each tap is matched by view id against the widgets found in initViews.
        if (id == forgetPwdView.getId()) {
            listener.onForgetPassword();
        } else if (id == loginButton.getId()) {
            // Both values are trimmed, so input of only spaces counts as empty and stops at the
            // toast; " abc " is sent as "abc".
            String account = accountInput.getText().toString().trim();
            String pwd = pwdInput.getText().toString().trim();
            if (account.isEmpty() || pwd.isEmpty()) {
                Toast.makeText(activity, "账号或密码为空", Toast.LENGTH_SHORT).show();
                return;
            }
            listener.onLogin(account, pwd);

        } else if (id == clearAccountButton.getId()) {
            // Clearing the account empties the password too, while clearing the password leaves
            // the account alone.
            accountInput.setText("");
            pwdInput.setText("");
        } else if (id == clearPwdButton.getId()) {
            pwdInput.setText("");
        } else if (id == togglePwdButton.getId()) {
            // When visible, the password is masked again with the invisible icon; otherwise
            // HideReturnsTransformationMethod shows the text plainly with the visible icon.
            if (pwdVisible) {

                togglePwdButton.setImageDrawable(ContextCompat.getDrawable(activity, CodecUtil.getDrawableId(rootView.getContext(), "cq_ic_pwd_invisible")));
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                pwdVisible = false;
            } else {
                togglePwdButton.setImageDrawable(ContextCompat.getDrawable(activity, CodecUtil.getDrawableId(rootView.getContext(), "cq_ic_pwd_visible")));
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdVisible = true;
            }

        } else if (id == selectAccountButton.getId()) {
            // A new popup is created on each tap, anchored to the account field.
            new SelectAccountPopup(activity).showPopup(accountInput);
        }
    }

    public interface LoginListener {
        void onForgetPassword();

        void onLogin(String account, String pwd);
    }


}
