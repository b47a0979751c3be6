/*
 * Sets AppConfig.deviceId from the reported OAID and persists it under pref_device_oaid. For the
 * all-zero value the stored id is reused; when none is stored yet, a new random UUID is generated
 * and saved, so later all-zero reports keep returning that same id.
 */
package app.sdk.core;

import app.AppConfig;
import app.storage.Storage;

import java.util.UUID;

public class OaidCallback implements sdk.oaid.OaidCallback {

    public OaidCallback(AccountManager manager) {
    }

    @Override
    public void onOaidObtained(String oaid) {
        // An all-zero OAID carries no identity, so the stored id, or else a random one, is used instead
        if (oaid.matches("([0]{8}(-[0]{4}){3}-[0]{12}?)")) {
            AppConfig.deviceId = Storage.StorageHolder.instance.prefsStore.prefs.getString("pref_device_oaid", UUID.randomUUID().toString());
            Storage.StorageHolder.instance.prefsStore.prefs.edit().putString("pref_device_oaid", AppConfig.deviceId).commit();
        } else {
            AppConfig.deviceId = oaid;
            Storage.StorageHolder.instance.prefsStore.prefs.edit().putString("pref_device_oaid", oaid).commit();
        }
        Storage.StorageHolder.instance.prefsStore.prefs.edit().putString("pref_device_oaid", AppConfig.deviceId).commit();
    }
}
