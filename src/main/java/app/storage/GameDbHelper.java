/*
 * Opens the account database. On API 29 and above it uses SQLiteOpenHelper's own path. Below that
 * it opens the file itself and runs the create, upgrade or downgrade callbacks by hand inside one
 * transaction. The schema SQL, file name and version come from the constructor, and the file name
 * and version sit in static fields, so the last helper constructed sets them for every instance.
 * close shuts both the manually opened handle and the framework's.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import app.config.AppEnv;

import java.io.File;

public class GameDbHelper extends SQLiteOpenHelper {


    public static int mVersion;
    public SQLiteDatabase mSqLiteDatabase;
    public String sql;
    public static String dbName;

    public static boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            return true;
        }
        return false;
    }

    public GameDbHelper(Context context, String str, String str2, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, str, cursorFactory, version);
        dbName = str;
        this.sql = str2;
        GameDbHelper.mVersion = version;
    }


    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    // Below API 29 the database is opened here, in the app's own database folder, where other apps
    // cannot read the saved accounts.
    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (Build.VERSION.SDK_INT >= 29) {
            return super.getWritableDatabase();
        }
        synchronized (this) {
            try {
                // A closed handle is dropped here. Every call then opens a fresh handle, even when
                // an open one exists.
                if (this.mSqLiteDatabase != null && !this.mSqLiteDatabase.isOpen()) {
                    this.mSqLiteDatabase = null;
                }
                String directory = AppEnv.getAppContext().getDatabasePath(dbName).getParent();
                // The file goes in the folder returned by getDatabasePath; the mount check does
                // not change the location.
                if (isSdCardMounted() || directory != null) {
                    File file = new File(directory);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    this.mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(directory + File.separator + dbName, (SQLiteDatabase.CursorFactory) null);
                    // A new file reports version 0, so onCreate runs. An existing file at version
                    // 1 with mVersion 2 goes to onUpgrade(db, 1, 2).
                    int oldVer = this.mSqLiteDatabase.getVersion();
                    this.mSqLiteDatabase.beginTransaction();
                    try {
                        if (oldVer == 0) {
                            System.out.println("oldVer == 0");
                            onCreate(this.mSqLiteDatabase);
                        } else if (GameDbHelper.mVersion > oldVer) {
                            System.out.println("mVersion > oldVer");
                            onUpgrade(this.mSqLiteDatabase, oldVer, GameDbHelper.mVersion);
                        } else if (GameDbHelper.mVersion < oldVer) {
                            System.out.println("mVersion < oldVer");
                            // onDowngrade is not overridden here, so SQLiteOpenHelper's default
                            // runs, which throws SQLiteException and lands in the catch below.
                            onDowngrade(this.mSqLiteDatabase, oldVer, GameDbHelper.mVersion);
                        }
                        // The version is set inside the transaction, before it is marked
                        // successful, so it is committed only together with the callback's
                        // changes.
                        this.mSqLiteDatabase.setVersion(GameDbHelper.mVersion);
                        this.mSqLiteDatabase.setTransactionSuccessful();
                    } finally {
                        this.mSqLiteDatabase.endTransaction();
                    }
                    return this.mSqLiteDatabase;
                }
                return super.getWritableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure falls back to SQLiteOpenHelper's own open, with its own version
                // handling.
                return super.getWritableDatabase();
            }
        }
    }

    @Override
    public synchronized void close() {
        if (this.mSqLiteDatabase != null) {
            this.mSqLiteDatabase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Runs the constructor's schema string as given; execSQL runs a single statement.
        sQLiteDatabase.execSQL(this.sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // The table of an older version stays, with its rows.
        sQLiteDatabase.execSQL(this.sql.replaceFirst("create table ", "create table if not exists "));
    }
}
