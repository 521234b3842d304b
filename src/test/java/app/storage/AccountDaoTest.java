/*
 * Checks the account store from AccountDao.getInstance through its public calls: saving, the
 * newest-first list, the latest-account lookups, reading a hand-built version-1 database, and
 * where the file lives below Android 10. Each test reads back only through the DAO, so the
 * assertions describe what callers see.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.model.AccountInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.util.List;

import testsupport.SdkTest;

public class AccountDaoTest extends SdkTest {

    @Test
    public void savingANameAgainReplacesItAndOnlyPlatformAccountsAreListedNewestFirst() {
        AccountDao dao = AccountDao.getInstance();
        dao.saveAccount(new AccountInfo("platform", "player01", "secret01"));
        dao.saveAccount(new AccountInfo("platform", "player02", "secret02"));
        // Saving player01 again keeps one row for it with the newer token, and moves it ahead of
        // player02.
        dao.saveAccount(new AccountInfo("platform", "player01", "secret03"));
        dao.saveAccount(new AccountInfo("facebook", "Fb Player", "fb-token-1"));

        List<AccountInfo> listed = dao.queryPlatformAccounts();
        assertEquals(2, listed.size());
        assertEquals("player01", listed.get(0).getName());
        assertEquals("secret03", listed.get(0).getToken());
        assertEquals("player02", listed.get(1).getName());
        // The facebook row is the latest account overall, but queryPlatformAccounts skips it and
        // getLatestPlatformAccount returns player01.
        assertEquals("facebook", dao.getLatestAccount().getType());
        assertEquals("player01", dao.getLatestPlatformAccount().getName());

        for (int i = 0; i < 25; i++) {
            dao.saveAccount(new AccountInfo("platform", "many" + i, "secret"));
        }
        // The 2 earlier and 25 new platform accounts make 27, but the list stops at the 20 newest,
        // headed by many24.
        assertEquals(20, dao.queryPlatformAccounts().size());
        assertEquals("many24", dao.queryPlatformAccounts().get(0).getName());
    }

    @Test
    public void anUpdateKeepsTheAccountsOfTheFirstVersionsDatabase() {
        File file = game.getDatabasePath("LQUserInfo.db");
        file.getParentFile().mkdirs();
        // Builds the first table layout at version 1 at the path the DAO uses, so the DAO must
        // open it and keep the row.
        SQLiteDatabase first = SQLiteDatabase.openOrCreateDatabase(file, null);
        first.execSQL("create table account(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,type TEXT,token varchar)");
        ContentValues row = new ContentValues();
        row.put("name", "player01");
        row.put("type", "platform");
        row.put("token", "secret01");
        first.insert("account", null, row);
        first.setVersion(1);
        first.close();

        assertEquals("secret01", AccountDao.getInstance().getLatestPlatformAccount().getToken());
    }

    @Test
    public void belowAndroid10TheAccountsStayInTheAppsOwnFolderAndEachUseIsClosed() {
        int sdk = Build.VERSION.SDK_INT;
        // The finally block restores the real SDK_INT so later tests run at the normal level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            AccountDao dao = AccountDao.getInstance();
            dao.saveAccount(new AccountInfo("platform", "player01", "secret01"));
            assertEquals(game.getDatabasePath("LQUserInfo.db").getPath(), dao.dbHelper.mSqLiteDatabase.getPath());
            // The handle is closed after the save, yet the next read still finds the row.
            assertFalse(dao.dbHelper.mSqLiteDatabase.isOpen());
            assertEquals("player01", dao.getLatestAccount().getName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
