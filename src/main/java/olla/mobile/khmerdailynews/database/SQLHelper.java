/*
 * Opens one writable database and one DaoMaster on first use and keeps both in static fields for
 * the life of the process. Once they are set, the context and dbName arguments are ignored, so a
 * later call with a different name still gets the first database.
 */
package olla.mobile.khmerdailynews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SQLHelper {

    private static SQLiteDatabase database = null;

    private static DaoMaster daoMaster = null;

    public static final String DB_ARTICLE = "article.db";

    public static DaoMaster getDaoMaster(Context context, String dbName) {

        if (daoMaster == null) {
            try {
                // Failures are printed rather than thrown, so callers can get null back and must
                // be ready for it.
                daoMaster = new DaoMaster(getDatabase(context, dbName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return daoMaster;
    }

    public static SQLiteDatabase getDatabase(Context context, String dbName) {

        if (database == null) {
            try {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName, null);
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return database;
    }
}
