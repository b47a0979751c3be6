package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved-account table userlogin(username, password, accesstoken). username holds
 * CodecUtil.encodeStored(name); password and accesstoken hold one prefix character followed by
 * CodecUtil.encodeStored(value), which is the form MasterActivity reads back.
 */
public class UserDbHelper {
    /**
     * No key or unique constraint exists on username, so the same encoded name can be stored in
     * more than one row.
     */
    static final String DB_NAME = "userlogin.db";
    static final int DB_VERSION = 1;
    static final String TABLE = "userlogin";
    static final String COL_USERNAME = "username";
    static final String COL_PASSWORD = "password";
    static final String COL_ACCESS_TOKEN = "accesstoken";
    /**
     * Character put before the encoded password and access token; readers drop it.
     */
    static final String VALUE_PREFIX = "x";

    public SQLiteOpenHelper sqliteHelper;

    public UserDbHelper(Context context) {
        sqliteHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + COL_USERNAME + " TEXT, "
                        + COL_PASSWORD + " TEXT, " + COL_ACCESS_TOKEN + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only version 1 exists, so there is nothing to migrate.
            }
        };
    }

    /**
     * True when at least one row holds this account; the name is encoded before comparing because
     * rows hold only the encoded form.
     */
    public boolean contains(String account) {
        SQLiteDatabase db = sqliteHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select 1 from " + TABLE + " where " + COL_USERNAME + " = ?",
                new String[]{CodecUtil.encodeStored(account)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void deleteAccount(String account) {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        // Removes every row with this encoded name, duplicates included.
        db.delete(TABLE, COL_USERNAME + " = ?", new String[]{CodecUtil.encodeStored(account)});
    }
}
