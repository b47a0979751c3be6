/*
 * Phone-and-code login form. onClick either asks the listener to send a code or passes the number
 * and code to onPhoneLogin. Sending a code first checks the number and starts a 60-second
 * countdown that keeps the code view disabled. isPhoneValid shows a toast for each failed check.
 * Resources and toasts use the context given to the constructor.
 */
package com.privovo.cqsdk.ui.fragment;

import app.util.CodecUtil;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.watcher.PhoneCodeWatcher;
import app.ui.watcher.PhoneLoginTextWatcher;

import com.privovo.cqsdk.view.bam.BamImageButton;
import com.privovo.cqsdk.view.bam.BamTextView;

public class PhoneLoginFragment extends BaseFragment {
    public EditText phoneInput;
    public EditText codeInput;
    public PhoneLoginListener listener;
    public Context context;
    public BamTextView getCodeView;
    public Button loginButton;
    public BamImageButton clearPhoneButton;
    public BamImageButton clearCodeButton;

    public PhoneLoginFragment() {}

    public PhoneLoginFragment(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return CodecUtil.getLayoutId(context, "cq_fragment_login_phone");
    }

    @Override
    public void initViews() {
        getCodeView = rootView.findViewById(CodecUtil.getViewId(context, "tv_getVerificationCode"));
        phoneInput = rootView.findViewById(CodecUtil.getViewId(context, "et_phoneNumber"));
        codeInput = rootView.findViewById(CodecUtil.getViewId(context, "et_verificationCode"));
        loginButton = rootView.findViewById(CodecUtil.getViewId(context, "btn_phoneLogin"));
        clearPhoneButton = rootView.findViewById(CodecUtil.getViewId(context, "sdk_ib_clearPhone"));
        clearCodeButton = rootView.findViewById(CodecUtil.getViewId(context, "sdk_ib_clearVerificationCode"));


        getCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneLoginTextWatcher(this));
        codeInput.addTextChangedListener(new PhoneCodeWatcher(this));
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // This is read once before the branch; the login branch reads the same field again into
        // phone, so mobile and phone hold the same text.
        String mobile = phoneInput.getText().toString().trim();
        if (id == getCodeView.getId()) {
            // With no listener set, nothing happens at all: no countdown and no request.
            if (isPhoneValid(mobile) && listener != null) {
                getCodeView.setEnabled(false);
                // 60000 ms in total with a tick every 1000 ms; onTick shows whole seconds left, so
                // 59400 ms / 1000 = 59 is shown as "59s".
                new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeView.setText((millisUntilFinished / 1000) + "s");
                        getCodeView.setGravity(Gravity.CENTER);

                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the label is put back and the view is enabled
                        // again for another request.
                        getCodeView.setGravity(Gravity.CENTER);
                        getCodeView.setText("获取验证码");
                        getCodeView.setEnabled(true);

                    }
                }.start();
                // The countdown is started before the request is handed over, so the view stays
                // locked for the full minute whatever the sending does.
                listener.onSendCode(mobile);
            }

        } else if (id == loginButton.getId()) {
            String phone = phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // An invalid number has already shown its toast inside isPhoneValid, so this branch
            // adds none.
            if (isPhoneValid(phone)) {
                if (!TextUtils.isEmpty(code)) {
                    if (listener != null) {
                        listener.onPhoneLogin(mobile, code);
                    }
                } else {
                    Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (id == clearPhoneButton.getId()) {
            phoneInput.setText("");
            codeInput.setText("");
        } else if (id == clearCodeButton.getId()) {
            codeInput.setText("");
        }
    }

    /**
     * 检查手机号是否合法
     *
     * @param phone 手机号
     */
    public final boolean isPhoneValid(String phone) {
        // Emptiness is checked before format, so an empty field gets the empty-number toast rather
        // than the format one; callers pass trimmed text.
        if (!phone.isEmpty()) {
            if (CodecUtil.isValidPhone(phone)) {
                return true;
            } else {
                Toast.makeText(this.context, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();

                return false;
            }
        } else {
            Toast.makeText(this.context, "手机号为空", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    public interface PhoneLoginListener {
        void onSendCode(String mobile);

        void onPhoneLogin(String mobile, String code);
    }


}
