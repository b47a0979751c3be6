/*
 * Holds one preference store and one crash-log helper, both built from Utils.getApp(), and writes
 * the OAID into preferences.
 */
package app.storage;

import com.blankj.utilcode.util.Utils;

public class Storage
{
    public final PreferenceStore prefsStore = new PreferenceStore(Utils.getApp());
    public final FileHelper crashLogger = new FileHelper(Utils.getApp());

    public Storage()
    {
    }

    //内部类
    public static  class StorageHolder {
        public static Storage instance = new Storage();
    }

    //专门用于记录 OAID 的 sp
    public void saveOaid(String oaid) {
        // commit writes synchronously, blocking the calling thread until stored.
        prefsStore.prefs
                .edit()
                .putString("pref_device_oaid", oaid)
                .commit();
    }
}
