/*
 * Toggles the fragment's clear-phone button after each edit of the phone field. An empty field
 * disables the button and sets it INVISIBLE, so the layout does not shift. Any non-empty text
 * enables and shows it.
 */
package app.ui.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.privovo.cqsdk.ui.fragment.PhoneLoginFragment;

public class PhoneLoginTextWatcher implements TextWatcher {
    public final PhoneLoginFragment fragment;

    public PhoneLoginTextWatcher(PhoneLoginFragment fragment) {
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
        // A length below one means empty, so the first typed character brings the button back.
        if (s.length() < 1) {
            fragment.clearPhoneButton.setEnabled(false);
            fragment.clearPhoneButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearPhoneButton.setEnabled(true);
            fragment.clearPhoneButton.setVisibility(View.VISIBLE);
        }
    }
}
