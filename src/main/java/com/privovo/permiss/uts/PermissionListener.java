package com.privovo.permiss.uts;

/**
 * Outcome of PermissUts.requestPermission.
 */
public interface PermissionListener {

    /**
     * Every asked permission is granted; gets the permissions that were asked for.
     */
    void permissionGranted(String[] permission);

    /**
     * At least one permission was refused; gets the refused ones.
     */
    void permissionDenied(String[] permission);
}
