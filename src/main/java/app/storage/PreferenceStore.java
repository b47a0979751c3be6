/*
 * Opens one private SharedPreferences file through the application context, so it does not hold
 * the passed-in context.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类说明：SharedPreferences存储 相当于数据库
 */

public class PreferenceStore
{

    public SharedPreferences prefs;

    public PreferenceStore(Context context)
    {
        this.prefs = context.getApplicationContext().getSharedPreferences( "com.privovo.cqsdk.pref", Context.MODE_PRIVATE);
    }

}
