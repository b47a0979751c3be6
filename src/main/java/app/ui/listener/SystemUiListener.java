/*
 * Reapplies immersive mode to the web activity on every system UI visibility change and ignores
 * the reported visibility flags.
 */
package app.ui.listener;

import android.view.View;

import com.privovo.cqsdk.ui.activity.CqMasWebActivity;

public class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final CqMasWebActivity activity;

    public SystemUiListener(CqMasWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        CqMasWebActivity.applyImmersiveMode(activity);
    }
}
