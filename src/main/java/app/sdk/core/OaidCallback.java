package app.sdk.core;

import app.AppConfig;
import app.storage.Storage;

import oaid.OaidListener;

import java.util.UUID;

public class OaidCallback implements OaidListener {

    public OaidCallback(AccountManager manager) {
    }

    @Override
    public void onOaidObtained(String oaid) {
        // An all-zero OAID carries no identity, so a random id is used instead
        if (oaid.matches("([0]{8}(-[0]{4}){3}-[0]{12}?)")) {
            AppConfig.deviceId = UUID.randomUUID().toString();
            Storage.instance.preferenceStore.preferences.edit().putString("pref_device_oaid", oaid).commit();
        } else {
            AppConfig.deviceId = oaid;
            Storage.instance.preferenceStore.preferences.edit().putString("pref_device_oaid", oaid).commit();
        }
        Storage.instance.preferenceStore.preferences.edit().putString("pref_device_oaid", oaid).commit();
    }
}
