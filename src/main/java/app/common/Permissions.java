/*
 * Builds the runtime-permission groups once at class load. Below Android M both arrays are empty;
 * otherwise the phone group holds READ_PHONE_STATE and the storage group holds the
 * external-storage read and write permissions.
 */
package app.common;

import android.Manifest;
import android.os.Build;

public class Permissions {

    public static String[] phonePermissions;

    public static String[] storagePermissions;

    static {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {


            phonePermissions=new String[]{

            };

            storagePermissions=new String[]{

            };

        } else {

            phonePermissions=new String[]{
                    Manifest.permission.READ_PHONE_STATE

            };

            storagePermissions=new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE

            };
        }

    }


}
