/*
 * After each edit, toggles the activity's clear-phone button. An empty field disables the button
 * and makes it INVISIBLE, which keeps its layout space. Any non-empty text enables and shows it.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.privovo.cqsdk.ui.activity.ForgetPwdActivity;

public class ForgetPwdTextWatcher implements TextWatcher {
    public final ForgetPwdActivity activity;

    public ForgetPwdTextWatcher(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A length below one means the field is empty, so a single typed character is enough to
        // bring the button back.
        if (s.length() < 1) {
            activity.clearPhoneButton.setEnabled(false);
            activity.clearPhoneButton.setVisibility(View.INVISIBLE);
        } else {
            activity.clearPhoneButton.setEnabled(true);
            activity.clearPhoneButton.setVisibility(View.VISIBLE);
        }
    }
}
