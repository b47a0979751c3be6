/*
 * Keeps the quick-register fragment's clear-account button tied to the field's text after every
 * edit. With no text, the button is disabled and INVISIBLE, which keeps its place in the layout.
 * With any text, it is enabled and shown.
 */
package app.ui.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.privovo.cqsdk.ui.fragment.QuickRegisterFragment;

public class QuickRegisterAccountWatcher implements TextWatcher {
    public final QuickRegisterFragment fragment;

    public QuickRegisterAccountWatcher(QuickRegisterFragment fragment) {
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
        // Only emptiness is checked, so a single character is enough to show the button.
        if (s.length() < 1) {
            fragment.clearAccountButton.setEnabled(false);
            fragment.clearAccountButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.clearAccountButton.setEnabled(true);
            fragment.clearAccountButton.setVisibility(View.VISIBLE);
        }
    }
}
