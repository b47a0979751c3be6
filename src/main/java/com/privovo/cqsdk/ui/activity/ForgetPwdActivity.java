/*
 * Lets a user reset a password by phone: the layout and every view are looked up by resource name
 * at runtime, and one click handler dispatches on view id. The code button checks the phone,
 * disables itself behind a 60-second countdown and requests an SMS code of type FINDPWD. The
 * confirm button checks the phone, code, password format and confirmation, then encrypts a
 * ForgetReg JSON under ApiConfig.signKey, merges it into the base info map and calls
 * resetPassword. Success, like the close button, opens MasterActivity and finishes this screen.
 */
package com.privovo.cqsdk.ui.activity;

import app.common.CryptoMode;
import app.net.api.ApiConfig;
import app.net.api.ApiService;
import app.net.api.ResultCallback;
import app.ui.listener.ForgetPwdTextWatcher;
import app.util.CodecUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privovo.cqsdk.model.reqbase.CqBaseInfoMap;
import com.privovo.cqsdk.model.reqbase.SmsType;
import com.privovo.cqsdk.model.resbase.ForgetReg;
import com.privovo.cqsdk.view.bam.BamButton;
import com.privovo.cqsdk.view.bam.BamImageButton;
import com.privovo.cqsdk.view.bam.BamTextView;

import java.util.TreeMap;

public class ForgetPwdActivity extends Activity implements
        View.OnClickListener {
    /**
     * Assigned in onCreate; onClick compares ids against these views, so onCreate must have
     * completed first.
     */
    public ImageView closeButton;
    public EditText newPwdInput;
    public EditText codeInput;
    public EditText phoneInput;
    public EditText confirmPwdInput;
    public BamImageButton clearPhoneButton;
    public BamTextView codeButton;
    public BamButton confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names are resolved through getIdentifier, which gives 0 for a name missing from the
        // package, so that view comes back null and its first use below fails.
        setContentView(CodecUtil.getLayoutId(this, "cq_forget_the_password_activity"));
        TextView title = findViewById(getResources().getIdentifier("sdk_tv_titleText", "id", getPackageName()));
        closeButton = findViewById(getResources().getIdentifier("sdk_iv_titleClose", "id", getPackageName()));

        phoneInput = findViewById(getResources().getIdentifier("sdk_et_forgetPwdPhoneNumber",
                "id", getPackageName()));
        codeInput = findViewById(getResources().getIdentifier("sdk_et_forgetPwdVerificationCode",
                "id", getPackageName()));
        newPwdInput = findViewById(getResources().getIdentifier("sdk_et_forgetPwdNewPwd",
                "id", getPackageName()));
        confirmPwdInput = findViewById(getResources().getIdentifier("sdk_et_confirmNewPwd",
                "id", getPackageName()));
        clearPhoneButton = findViewById(getResources().getIdentifier("sdk_ib_clearForgetPwdPhone"
                , "id", getPackageName()));
        codeButton = findViewById(getResources().getIdentifier("tv_getForgerPwdVerificationCode"
                , "id", getPackageName()));
        confirmButton = findViewById(getResources().getIdentifier("sdk_btn_confirmUpdate"
                , "id", getPackageName()));

        title.setText("\u5fd8\u8bb0\u5bc6\u7801");

        // The watcher gets this activity and is attached to the phone field only.
        phoneInput.addTextChangedListener(new ForgetPwdTextWatcher(this));

        closeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close opens MasterActivity and finishes this screen, the same exit a successful reset
        // takes.
        if (v.getId() == closeButton.getId()) {
            startActivity(new Intent(ForgetPwdActivity.this, MasterActivity.class));
            finish();

        } else if (v.getId() == codeButton.getId()) {
            // The trimmed number must pass CodecUtil.isValidPhone; otherwise only a toast is
            // shown, with no timer and no request.
            if (CodecUtil.isValidPhone(phoneInput.getText().toString().trim())) {
                codeButton.setEnabled(false);
                // Counts down 60000 ms in 1000 ms steps; the label shows whole seconds left, e.g.
                // a tick at 59999 ms shows 59s because the division truncates, and onFinish
                // restores the label and re-enables the button.
                CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        codeButton.setText((millisUntilFinished / 1000) + "s");
                        codeButton.setGravity(Gravity.CENTER);
                    }

                    @Override
                    public void onFinish() {
                        codeButton.setGravity(Gravity.CENTER);
                        codeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                        codeButton.setEnabled(true);
                    }
                };
                // The timer starts before the request and runs its full length however the request
                // ends, since both callbacks have empty bodies.
                countDownTimer.start();
                ApiService.ServiceHolder.
                        instance.sendSms(phoneInput.getText().toString().trim(), SmsType.FINDPWD)
                        .enqueue(new ResultCallback<Object>() {
                            @Override
                            public void onSuccess(Object obj, String message) {

                            }

                            @Override
                            public void onError(int statusCode,
                                                String errorMessage) {
                            }
                        });
            } else {
                Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == clearPhoneButton.getId()) {
            phoneInput.setText("");
        } else if (v.getId() == confirmButton.getId()) {
            // Checks run in order: phone format, then non-empty code and phone, then password
            // format, then matching confirmation; the first one that fails shows its toast and
            // nothing is sent.
            String phone = phoneInput.getText().toString().trim();
            if (CodecUtil.isValidPhone(phone)) {
                if (!TextUtils.isEmpty(codeInput.getText().toString().trim()) && !TextUtils.isEmpty(phone)) {
                    // Needs 5 to 15 letters, digits or non-word characters, not all digits and not
                    // all letters; e.g. abc12 passes, while 12345, abcde, abc1 and ab_12 fail, the
                    // last because underscore is a word character.
                    if (newPwdInput.getText().toString()
                            .trim().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[A-Za-z0-9\\W]{5,15}$")) {
                        // Both values are trimmed before comparing, so surrounding spaces do not
                        // cause a mismatch.
                        if(confirmPwdInput.getText().toString().trim().equals(newPwdInput.getText().toString().trim())){
                            ForgetReg reg = new ForgetReg(phone,
                                    newPwdInput.getText().toString().trim());
                            // The phone and new password are sent only inside uinfo, the ForgetReg
                            // JSON encrypted by CodecUtil.crypt in Encode mode with
                            // ApiConfig.signKey.
                            String uinfo = CodecUtil.crypt(reg.toString(), ApiConfig.signKey, CryptoMode.Encode);

                            ApiService service = ApiService.ServiceHolder.instance;
                            String code = codeInput.getText().toString().trim();
                            // TreeMap keeps keys sorted; the base info goes in first, so uinfo,
                            // code and client put afterwards replace any base entries with the
                            // same key.
                            TreeMap<String, Object> map = new TreeMap<>();
                            map.putAll(CqBaseInfoMap.getInstance().getCqBaseInfoMap());
                            map.put("uinfo", uinfo);
                            map.put("code", code);
                            map.put("client", "android");
                            service.api.resetPassword(map)
                                    .enqueue(new ResultCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object obj, String message) {
                                            obj.toString();
                                            // Only a successful reset leaves the screen, returning
                                            // to MasterActivity.
                                            startActivity(new Intent(ForgetPwdActivity.this, MasterActivity.class));
                                            finish();
                                        }

                                        @Override
                                        public void onError(int statusCode,
                                                            String errorMessage) {
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u6837", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u5bc6\u7801", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "\u624b\u673a\u53f7\u6216\u9a8c\u8bc1\u7801\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Empty body without a super call: the back key does nothing, so this screen is left only
     * through close or a successful reset.
     */
    @Override
    public void onBackPressed() {
    }
}
