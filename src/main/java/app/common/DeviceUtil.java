/*
 * Resolves identifiers for this install: integer manifest meta-data values returned as strings, a
 * device id and an OAID value. The device id and OAID are cached in static fields and in the
 * preferences store behind Storage.StorageHolder. Each falls back through other sources when a
 * step yields nothing. Both lookups lock on the class, so concurrent first calls resolve and store
 * a single value.
 */
package app.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.util.UUID;

import app.AppConfig;
import app.storage.Storage;

public class DeviceUtil {
    /**
     * Cached result of getDeviceId; an empty value or "111" counts as not yet resolved.
     */
    public static String deviceId;

    /**
     * Cached result of getOaid; only null or empty counts as unresolved, so a stored "111" is
     * kept.
     */
    public static String oaid;

    /**
     * Returns "-1" when the package lookup fails or the manifest has no meta-data; a missing CQ_GID
     * entry yields "0" from getInt.
     */
    public static String getGameId(Context context) {

        ApplicationInfo appInfo = null;

        try {

            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {


        }

        if (appInfo == null || appInfo.metaData == null) {

            return "-1";

        }

        // 读取值

        return String.valueOf(appInfo.metaData.getInt("CQ_GID"));



    }

    /**
     * Same lookup as getGameId but for CQ_MID; "-1" means the package lookup failed or there is no
     * meta-data.
     */
    public static String getMerchantId(Context context) {

        ApplicationInfo appInfo = null;

        try {

            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {


        }

        if (appInfo == null || appInfo.metaData == null) {

            return "-1";

        }

        // 读取值

        return String.valueOf(appInfo.metaData.getInt("CQ_MID"));



    }

    /**
     * Same lookup as getGameId for the CQ_PID key: "-1" when the package or its meta-data is
     * missing, "0" when the key is absent.
     */
    public static String getProcessId(Context context) {

        ApplicationInfo appInfo = null;

        try {

            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {


        }

        if (appInfo == null || appInfo.metaData == null) {

            return "-1";

        }

        // 读取值

        return String.valueOf(appInfo.metaData.getInt("CQ_PID"));



    }

    public static String getDeviceId(Context context) {

        synchronized (DeviceUtil.class) {
            // Sources are tried in order: memory, the saved preference, the IMEI,
            // AppConfig.androidId, then a random UUID; at each step the "111" marker from readImei
            // is treated like empty.
            if (TextUtils.isEmpty(deviceId)||deviceId.equals("111")) {
                deviceId = Storage.StorageHolder.instance.prefsStore.prefs.getString("pref_device_id", "");
            }
            if (TextUtils.isEmpty(deviceId)||deviceId.equals("111")) {
                deviceId = readImei(context);
                if(TextUtils.isEmpty(deviceId)||deviceId.equals("111")){

                    deviceId = AppConfig.androidId;

                }

                if (TextUtils.isEmpty(deviceId)||deviceId.equals("111")) {
                    deviceId = UUID.randomUUID().toString();
                }
                // Written with commit, which blocks until the value is saved, and only on the
                // branch that had no usable saved value, so a later process start reads the same
                // id back.
                Storage.StorageHolder.instance.prefsStore.prefs.edit().putString("pref_device_id", deviceId).commit();
            }
        }
        return deviceId;
    }

    @SuppressLint("MissingPermission")
    public static String readImei(Context context) {

        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the method returns the same "111" marker it gives when no
            // IMEI is available, without querying the TelephonyManager.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "111";
            }
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // Any exception, for example from a null service or a denied call, is printed and ends
            // in the "111" result.
            e.printStackTrace();
        }
        if (imei != null) {
            return imei;
        }
        return "111";
    }

    public static String getOaid(final Context context) {

        synchronized (DeviceUtil.class) {
            if (TextUtils.isEmpty(oaid)) {
                oaid = Storage.StorageHolder.instance.prefsStore.prefs.getString("pref_device_oaid", "");
            }
            // A stored value is reused; otherwise AppConfig.androidId, or "111" if that is empty,
            // is cached and passed to Storage.saveOaid.
            if (TextUtils.isEmpty(oaid)) {
                oaid = AppConfig.androidId;
                if(TextUtils.isEmpty(oaid)){
                    oaid="111";
                }
                Storage.StorageHolder.instance.saveOaid(oaid);
            }
        }

        return oaid;

    }

}
