/*
 * One-tap registration form. initViews fills the account field with a generated name and the
 * password field with a generated 8-character password, and the user may edit both. onClick then
 * checks them and passes them to RegisterListener.onRegister. The generated account is "C", one
 * lowercase letter and four random numbers from 0 to 99. That makes it 6 to 10 characters, so it
 * always passes the account pattern in onClick.
 */
package com.privovo.cqsdk.ui.fragment;

import app.util.CodecUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.watcher.QuickRegisterAccountWatcher;
import app.ui.watcher.QuickRegisterPasswordWatcher;

import com.privovo.cqsdk.view.bam.BamButton;
import com.privovo.cqsdk.view.bam.BamImageButton;

import java.security.SecureRandom;
import java.util.Random;

public class QuickRegisterFragment extends BaseFragment {

    public Context context;
    public EditText accountInput;
    public EditText pwdInput;
    public BamButton registerButton;
    public BamImageButton clearAccountButton;
    public BamImageButton clearPwdButton;
    public RegisterListener listener;

    public QuickRegisterFragment() {}

    public QuickRegisterFragment(Context context) {
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return CodecUtil.getLayoutId(context, "cq_fragment_login_quick");
    }

    @Override
    public void initViews() {
        accountInput = rootView.findViewById(CodecUtil.getViewId(context, "et_quickAccount"));
        pwdInput = rootView.findViewById(CodecUtil.getViewId(context, "et_quickPwd"));

        registerButton = rootView.findViewById(CodecUtil.getViewId(context, "sdk_btn_registerLogin"));
        clearAccountButton = rootView.findViewById(CodecUtil.getViewId(context, "sdk_ib_clearQuickAccount"));
        clearPwdButton = rootView.findViewById(CodecUtil.getViewId(context, "sdk_ib_clearQuickPwd"));

        registerButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPwdButton.setOnClickListener(this);

        //初始化用户名，密码
        //生成一个随机字符串作为用户名
        final char letters[] = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        // A letter 'k' with numbers 7, 42, 0 and 15 gives "Ck742015".
        accountInput.setText("C" + getRandomLetter(1) + getRandomNum(4));
        //生成长度为8的随机字符串作为密码：大写字母开头，剩余位数为大写字母或者数字
        pwdInput.setText(getRandomUpperLetter(1) + generateRandomStr(letters, 7));

        accountInput.addTextChangedListener(new QuickRegisterAccountWatcher(this));
        pwdInput.addTextChangedListener(new QuickRegisterPasswordWatcher(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == registerButton.getId()) {
            String quickAccount = accountInput.getText().toString().trim();
            String quickPwd = pwdInput.getText().toString().trim();
            Log.e("quickAccount", quickAccount);
            // Trimmed values are checked, so fields holding only spaces count as empty.
            if (TextUtils.isEmpty(quickAccount) || TextUtils.isEmpty(quickPwd)) {
                Toast.makeText(getContext(), "账号或者密码为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // matches() must cover the whole string: a letter, then 5 to 15 letters or digits, 6
            // to 16 characters in all. "C1234" fails at 5 characters, while "Ck742015" passes. The
            // password is only checked for being non-empty.
            if (!quickAccount.matches("^\\A[a-zA-Z][a-zA-Z0-9]{5,15}$*")) {
                Toast.makeText(getContext(), "请输入英文字母开头6-16位的字符作为账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.onRegister(quickAccount, quickPwd);
            }

        } else if (id == clearAccountButton.getId()) {
            // Clearing the account empties the password as well; the clear-password button leaves
            // the account.
            accountInput.setText("");
            pwdInput.setText("");
        } else if (id == clearPwdButton.getId()) {
            pwdInput.setText("");
        }
    }

    /**
     * 随机字符数字组合（数字和字母）
     *
     * @param chars  字符数组
     * @param length 字符串长度
     */
    private String generateRandomStr(char chars[], int length) {
        // nextInt(chars.length) already returns a valid index, so the abs call and the range
        // check never drop a character. The result is exactly length characters long.
        StringBuffer sb = new StringBuffer("");
        Random rd = new SecureRandom();
        for (int i = 0; i < length; i++) {
            int index = rd.nextInt(chars.length);
            index = Math.abs(index);
            if (index >= 0 && index < chars.length) {
                sb.append(chars[index]);
            }
        }

        return sb.toString();
    }

    /**
     * 生成随机小写字母
     *
     * @param number 字母个数
     */
    private String getRandomLetter(int number) {
        String str = "";
        for (int i = 0; i < number; i++) {
            // Math.random() is in [0, 1), so the sum lies below 'a' + 26 and the cast truncates it
            // to 'a' to 'z'; 0.5 gives 13 + 97 = 110, which is 'n'.
            char temp = (char) (Math.random() * 26 + 'a');
            str += temp;
        }
        return str;
    }

    /**
     * 生成随机大写字母
     *
     * @param number 字母个数
     */
    private String getRandomUpperLetter(int number) {
        String str = "";
        Random random = new SecureRandom();
        for (int i = 0; i < number; i++) {
            // nextInt(26) gives 0 to 25, mapped onto 'A' to 'Z'.
            char temp = (char) (random.nextInt(26) + 'A');
            str += temp;
        }
        return str;
    }

    /**
     * 生成随机数字
     *
     * @param number 数字个数
     */
    private String getRandomNum(int number) {
        String str = "";
        // The generator is seeded with the current time in milliseconds.
        Random random = new Random(System.currentTimeMillis());
        for (int i = 0; i < number; i++) {
            // Each number from 0 to 99 is appended in decimal, so it adds one or two digits; four
            // numbers give 4 to 8 digits, such as 7, 42, 0, 15 giving "742015".
            int temp = random.nextInt(100);
            str += temp;
        }
        return str;
    }

    public interface RegisterListener {
        void onRegister(String account, String pwd);
    }


}
