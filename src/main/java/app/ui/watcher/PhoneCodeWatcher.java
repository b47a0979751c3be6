/*
 * Updates the fragment's clear-code button after every edit of the code field. When the field is
 * empty, the button is disabled and INVISIBLE but keeps its layout space. When the field has text,
 * it is enabled and visible.
 */
package app.ui.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.privovo.cqsdk.ui.fragment.PhoneLoginFragment;

public class PhoneCodeWatcher implements TextWatcher {
    public final PhoneLoginFragment fragment;

    public PhoneCodeWatcher(PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A length below one means empty, so a single digit is enough to show the button.
        if (s.length() < 1) {
            fragment.clearCodeButton.setEnabled(false);
            fragment.clearCodeButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearCodeButton.setEnabled(true);
            fragment.clearCodeButton.setVisibility(View.VISIBLE);
        }
    }
}
