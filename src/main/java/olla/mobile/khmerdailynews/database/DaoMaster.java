/*
 * Fixes the schema at version 12 and registers ArticleDao as the only DAO; its open helpers create
 * the table for a new database and migrate older ones. DevOpenHelper drops everything for versions
 * before 11, adds the image column for versions before 12, and then always calls onCreate, whose
 * IF NOT EXISTS create rebuilds any table that was dropped. Sessions are built from the DAO
 * configs registered in the constructor.
 */
package olla.mobile.khmerdailynews.database;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file and calls
	 * onUpgrade when the stored one is lower.
	 */
	public static final int SCHEMA_VERSION = 12;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		ArticleDao.createTable(db, ifNotExists);
	}

	private static void addColumn(SQLiteDatabase db, String tableName,
			String columnName, String type) {
		// Adds the column to an existing table; SQLite raises SQLiteException if the table is
		// missing or already has that column.
		db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " "
				+ type);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		ArticleDao.dropTable(db, ifExists);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version "
					+ SCHEMA_VERSION);
			// true so that calling this after an upgrade leaves any table that survived untouched.
			createAllTables(db, true);
		}
	}

	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);

			// Example: from version 10 both branches run; the table is dropped, the ALTER then
			// fails because the table is gone and the catch logs it, and onCreate recreates the
			// table with IMAGE already in it. From version 11 only the column is added.
			if (oldVersion < 11) {
				Log.i("greenDAO", "Dropping all tables");
				dropAllTables(db, true);
			}

			if (oldVersion < 12) {
				try {
					addColumn(db, ArticleDao.TABLENAME, ArticleDao.Properties.Image.columnName, "TEXT");
					Log.d("greenDAO", "Upgrade done");
				} catch (SQLiteException e) {
					Log.e("greenDAO", "Upgrade fail... maybe a crappy rom...", e);
				}
			}

			// Runs on every upgrade path, recreating the table when it was dropped above.
			onCreate(db);
		}
	}

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// ArticleDao is the only DAO registered; DaoSession looks up its config in daoConfigMap.
		registerDaoClass(ArticleDao.class);
	}

	public DaoSession newSession() {
		// Session scope means that within this session, loading the same key again returns the
		// same Article instance.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
}
