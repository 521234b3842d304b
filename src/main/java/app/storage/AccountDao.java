/*
 * Stores remembered login accounts (name, type, token) in an SQLite table through a GameDbHelper,
 * with a lazily created shared instance bound to the application context. saveAccount keeps one
 * row per name by deleting any existing row before inserting. A re-saved account therefore gets a
 * new, higher _id and becomes the latest. Readers order by _id descending to return the most
 * recent accounts first. Each method opens the database and closes it again before returning, so
 * no connection is held between calls.
 */
package app.storage;

import app.model.AccountInfo;

import app.config.AppEnv;
import app.log.DebugLog;
import app.storage2.SettingsStore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {

    public Context context = null;
    public GameDbHelper dbHelper = null;
    public static AccountDao instance = null;

    public AccountDao(Context context) {
        this.context = context;
        // The schema string is the only DDL. The helper runs it on create and, in if-not-exists
        // form, on upgrade to version 2.
        this.dbHelper = new GameDbHelper(context, "LQUserInfo.db", "create table account(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,type TEXT,token varchar)", null, 2);
    }

    public static AccountDao getInstance() {
        if (instance == null) {
            instance = new AccountDao(AppEnv.getAppContext());
        }
        return instance;
    }

    public List<AccountInfo> queryPlatformAccounts() {
        // limit 0,20 returns at most the 20 newest platform accounts; rows of other types are
        // excluded.
        Cursor cursor = this.dbHelper.getDatabase().rawQuery("select * from account where type='platform' order by _id desc limit 0,20", null);
        List<AccountInfo> accounts = new ArrayList<>();
        while (cursor.moveToNext()) {
            accounts.add(new AccountInfo(cursor.getString(cursor.getColumnIndex("type")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("token"))));
        }
        cursor.close();
        this.dbHelper.close();
        return accounts;
    }

    public void insertAccount(AccountInfo accountInfo) {
        // The logged-in flag is set before the insert, so it stays true even if the insert adds no
        // row.
        new SettingsStore(this.context).setLoggedIn(true);
        SQLiteDatabase database = this.dbHelper.getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", accountInfo.getName());
        contentValues.put("token", accountInfo.getToken());
        contentValues.put("type", accountInfo.getType());
        database.insert("account", null, contentValues);
        this.dbHelper.close();
    }

    public void deleteAccountByName(String str) {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        database.delete("account", "name = ?", new String[]{str});
        database.close();
    }

    public void saveAccount(AccountInfo account) {
        if (account == null) {
            return;
        }

        String name = account.getName();
        // Saving "alice" when row _id 3 already holds "alice" deletes row 3 and inserts a new row,
        // say _id 7, with the new type and token.
        if (hasAccount(name)) {
            deleteAccountByName(name);
        }
        insertAccount(account);
    }

    public boolean hasAccount(String str) {
        Cursor rawQuery = this.dbHelper.getDatabase().rawQuery("select * from account where name = ?", new String[]{str});
        // Any row with that name counts, whatever its type.
        boolean isHasUser = rawQuery.getCount() > 0;
        rawQuery.close();
        this.dbHelper.close();
        return isHasUser;
    }

    public AccountInfo getLatestAccount() {
        SQLiteDatabase database = this.dbHelper.getDatabase();
        Cursor rawQuery = database.rawQuery("select * from account order by _id desc", null);
        AccountInfo accountInfo = null;
        // moveToFirst is false on an empty table, so null is returned and callers must handle it.
        if (rawQuery.moveToFirst()) {
            accountInfo = new AccountInfo(rawQuery.getString(rawQuery.getColumnIndex("type")), rawQuery.getString(rawQuery.getColumnIndex("name")), rawQuery.getString(rawQuery.getColumnIndex("token")));
        }
        rawQuery.close();
        this.dbHelper.close();
        return accountInfo;
    }

    public AccountInfo getLatestPlatformAccount() {
        DebugLog.logError("select * from account where type='platform' order by _id desc");
        Cursor rawQuery = this.dbHelper.getDatabase().rawQuery("select * from account where type='platform' order by _id desc", null);
        AccountInfo accountInfo = null;
        // The lookup matches only platform rows, so this returns null when only other types are
        // stored.
        if (rawQuery.moveToFirst()) {
            accountInfo = new AccountInfo(rawQuery.getString(rawQuery.getColumnIndex("type")), rawQuery.getString(rawQuery.getColumnIndex("name")), rawQuery.getString(rawQuery.getColumnIndex("token")));
        }
        rawQuery.close();
        this.dbHelper.close();
        return accountInfo;
    }
}
