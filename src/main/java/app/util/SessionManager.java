package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-account store: accounts that logged in on this device, newest first.
 */
public class SessionManager {
    private static SessionManager instance;

    public UserDbHelper userDbHelper;

    private SessionManager(Context context) {
        userDbHelper = new UserDbHelper(context);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an Activity.
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The most recently saved account; an AccountInfo with empty fields when none is saved, since
     * callers dereference the result directly.
     */
    public AccountInfo getCurrentAccount() {
        List<AccountInfo> accounts = getAccounts();
        if (accounts.isEmpty()) {
            return new AccountInfo("", "", "");
        }
        return accounts.get(0);
    }

    /**
     * Saves the account as the newest entry; AccountManager removes an earlier row of the same
     * name first.
     */
    public void saveAccount(String account, String password, String accessToken) {
        ContentValues values = new ContentValues();
        // The username has no prefix; only password and token get VALUE_PREFIX.
        values.put(UserDbHelper.COL_USERNAME, CodecUtil.encodeStored(account));
        // dropPrefix removes exactly one character, so VALUE_PREFIX must stay one character long.
        values.put(UserDbHelper.COL_PASSWORD, UserDbHelper.VALUE_PREFIX + CodecUtil.encodeStored(password));
        values.put(UserDbHelper.COL_ACCESS_TOKEN, UserDbHelper.VALUE_PREFIX + CodecUtil.encodeStored(accessToken));
        userDbHelper.sqliteHelper.getWritableDatabase().insert(UserDbHelper.TABLE, null, values);
    }

    /**
     * All saved accounts, most recently saved first.
     */
    public List<AccountInfo> getAccounts() {
        List<AccountInfo> accounts = new ArrayList<>();
        SQLiteDatabase db = userDbHelper.sqliteHelper.getReadableDatabase();
        Cursor cursor = db.query(UserDbHelper.TABLE,
                new String[]{UserDbHelper.COL_USERNAME, UserDbHelper.COL_PASSWORD, UserDbHelper.COL_ACCESS_TOKEN},
                null, null, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                accounts.add(new AccountInfo(
                        CodecUtil.decodeStored(cursor.getString(0)),
                        CodecUtil.decodeStored(dropPrefix(cursor.getString(1))),
                        CodecUtil.decodeStored(dropPrefix(cursor.getString(2)))));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return accounts;
    }

    private static String dropPrefix(String stored) {
        // null or empty gives "" instead of failing on substring.
        return stored == null || stored.isEmpty() ? "" : stored.substring(1);
    }
}
