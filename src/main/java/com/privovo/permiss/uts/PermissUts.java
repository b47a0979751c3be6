package com.privovo.permiss.uts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome to a PermissionListener. The host activity
 * does not have to forward its permission results: the request is made from a headless fragment
 * that receives them itself.
 */
public class PermissUts {

    /**
     * Every request uses this one tag, so fragments of overlapping requests share it.
     */
    public static final String FRAGMENT_TAG = "com.privovo.permiss.uts.PermissUts";

    /**
     * Kept apart from the SDK's own permission request code (1101).
     */
    public static final int REQUEST_CODE = 1201;

    /**
     * Texts of the dialog shown after a refusal: title, message, and the two button labels.
     */
    public static class TipInfo {
        public final String title;
        public final String content;
        public final String cancel;
        public final String ensure;

        public TipInfo(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    /**
     * When every permission is already granted the listener hears so at once; otherwise the
     * missing ones are asked for. After a refusal, showTip shows the tip dialog (ensure opens the
     * app's settings page) before permissionDenied is called.
     */
    public static void requestPermission(Activity activity, PermissionListener listener, String[] permissions,
                                         boolean showTip, TipInfo tip) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing to ask, including an empty permissions array: no fragment is added, and the
        // listener hears before this method returns.
        if (missing.isEmpty()) {
            listener.permissionGranted(permissions);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        fragment.showTip = showTip;
        fragment.tip = tip;
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
        // Attaches the fragment now; requestPermissions on an unattached fragment throws
        // IllegalStateException.
        fragmentManager.executePendingTransactions();
        // Only the missing permissions go to the system dialog.
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Headless fragment that makes the request and receives its result.
     */
    public static class PermissionFragment extends Fragment {
        public PermissionListener listener;
        public String[] permissions;
        public boolean showTip;
        public TipInfo tip;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Ignores any result that does not belong to this class's request.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Read before the fragment is removed, because getActivity returns null once it is
            // detached.
            Activity activity = getActivity();
            // commitAllowingStateLoss: the result can arrive after the activity saved its state,
            // when a plain commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> denied = new ArrayList<>();
            // grantResults and permissions line up by index.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (denied.isEmpty()) {
                // Reports the full list passed to requestPermission, including permissions that
                // were already granted.
                listener.permissionGranted(this.permissions);
                return;
            }
            String[] deniedArray = denied.toArray(new String[0]);
            // showTip with a null tip falls back to the plain denial.
            if (showTip && tip != null) {
                showTipDialog(activity, listener, deniedArray, tip);
            } else {
                listener.permissionDenied(deniedArray);
            }
        }
    }

    private static void showTipDialog(final Activity activity, final PermissionListener listener,
                                      final String[] denied, TipInfo tip) {
        // Not cancelable, so one of the two buttons always delivers permissionDenied.
        new AlertDialog.Builder(activity)
                .setTitle(tip.title)
                .setMessage(tip.content)
                .setCancelable(false)
                .setNegativeButton(tip.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.permissionDenied(denied);
                    }
                })
                .setPositiveButton(tip.ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        // Still denied: nothing re-checks after the player returns from settings.
                        listener.permissionDenied(denied);
                    }
                })
                .show();
    }
}
