/*
 * Gathers device, app and network details once into a DeviceInfo and serves them as a sorted
 * parameter map. The holder singleton captures the application Context. getDeviceInfo then reads
 * ids through DeviceUtil and CodecUtil, the Wi-Fi MAC, display size, Build fields and the
 * connection type from getNetworkType. getDeviceInfoMap copies that stored record into a fresh
 * TreeMap on each call, so values reflect construction time.
 */
package com.privovo.cqsdk.model.reqbase;

import app.net.api.ApiConfig;
import app.util.CodecUtil;
import app.common.ActivityTracker;
import app.common.DeviceUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Map;
import java.util.TreeMap;

public class DeviceInfoMap {
    public  static  class SingletonHolder{
        public static DeviceInfoMap instance=new DeviceInfoMap();
    }
    /**
     * Must stay above deviceInfo, because field initializers run in order and getDeviceInfo reads
     * context.
     */
    public Context context= ActivityTracker.getApplication();
    public DeviceInfo deviceInfo=getDeviceInfo();

    public static DeviceInfoMap getInstance(){
        return SingletonHolder.instance;
    }

    private DeviceInfoMap() {
    }
    private DeviceInfo getDeviceInfo(){
        DeviceInfo deviceInfo=new DeviceInfo();
        long timeMillis = System.currentTimeMillis() / 1000L;
        deviceInfo.setTm(""+timeMillis);
        deviceInfo.setSdk_ver(ApiConfig.appVersion);
        deviceInfo.setPid(DeviceUtil.getProcessId(context));
        deviceInfo.setGid(DeviceUtil.getGameId(context));
        deviceInfo.setMid(DeviceUtil.getMerchantId(context));
        deviceInfo.setPackage_name(context.getPackageName());
        deviceInfo.setAgent_id(CodecUtil.getAgentId(context));
        deviceInfo.setDevice_id(CodecUtil.encode(DeviceUtil.getDeviceId(context)));
        deviceInfo.setClient("android");
        //获取mac地址
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        // Any failure here, including a null WifiManager, is caught and leaves info null, which
        // the check below turns into "null".
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder result = new StringBuilder();
        // A missing WifiInfo and a missing address both yield the literal text "null" rather than
        // a null field.
        if (info == null || info.getMacAddress() == null) {
            result.append("null");
        } else
            result.append(info.getMacAddress());
        String mac = result.toString();
        deviceInfo.setMac(mac);
        deviceInfo.setImei(DeviceUtil.readImei(context));
        deviceInfo.setOaid(CodecUtil.encode(DeviceUtil.getOaid(context)));
        // Both fields get the fixed text "123" whatever the device.
        deviceInfo.setIdfa("123");
        deviceInfo.setIdfv("123");
        // Pixel counts from the app's display metrics, stored as decimal text; for example, 1080
        // becomes "1080".
        deviceInfo.setWpi(""+context.getResources().getDisplayMetrics().widthPixels);
        deviceInfo.setHpi(""+context.getResources().getDisplayMetrics().heightPixels);
        deviceInfo.setDevice_brand(Build.BRAND);
        deviceInfo.setDevice_model(Build.MODEL);

        deviceInfo.setNet(getNetworkType(context));
        deviceInfo.setOs_ver(Build.VERSION.RELEASE);
        return deviceInfo;
    }

    public Map<String, Object> getDeviceInfoMap() {
        // Keys come out in ascending order; if toMap throws, the stack trace is printed and the
        // empty map is returned.
        Map<String, Object> map = new TreeMap<String, Object>();
        try {
            map.putAll(CodecUtil.toMap(deviceInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private static String getNetworkType(Context context) {
        // Stays "" if an exception is thrown before any branch assigns it.
        String type = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // No active connection maps to "0", the same value used for connections that are
            // neither Wi-Fi nor mobile.
            if (networkInfo == null) {
                return "0";
            }
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype sorts mobile links: 1xRTT, CDMA, EDGE, iDEN and GPRS give "2G", and
                // any subtype not listed, for example NETWORK_TYPE_NR, falls to the default.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        type = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        // The UMTS, HSPA, EVDO and LTE subtypes are all reported together under this
                        // one label.
                        type = "3G/4G";
                        break;
                    default:
                        // Unlisted mobile subtypes get this label instead of "0".
                        type = "未知";
                        break;
                }
            } else {
                type = "0";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return type;

    }
}
