/*
 * Holds the app's single SQLite database file, imkit.db, in static fields. init builds the
 * singleton, whose constructor opens the database for writing through DatabaseHelper; if that
 * throws, the error is only logged and getDatabase returns null. The DAO singletons copy this
 * reference when they are first created, so a later init does not reach DAOs that already exist.
 * The helper creates all three tables on first open and, when the version changes, drops them and
 * recreates them empty.
 */
package io.rong.imkit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IMKitDB {
	private static final String TAG = "IMKitDB";

	private static final String DB_NAME = "imkit.db";
	private static IMKitDB instance = null;
	private static SQLiteDatabase mSqliteDatabase = null;
	/**
	 * Raising this makes the next open run onUpgrade, which discards every stored row.
	 */
	private static int DATABASE_VERSION = 1;
	private static DatabaseHelper mDbHelper = null;
	private static Context mContext;


	public static void init(Context context) {
		mContext = context;
		IMKitDB.instance = new IMKitDB(context);
	}

	public static IMKitDB getInstance() {
		return IMKitDB.instance;
	}


	
	private IMKitDB(Context context) {
		mDbHelper = new DatabaseHelper(context);
		try {
			// Creates the file and calls onCreate on first use, or calls onUpgrade when the stored
			// version is older than DATABASE_VERSION.
			mSqliteDatabase = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.d(TAG, String.valueOf(e));
		}

	}

	public SQLiteDatabase getDatabase() {
		return mSqliteDatabase;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "imkit.db";

		private DatabaseHelper(Context context) {
			this(context, DB_NAME, null, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL(IDiscussionInfoSchema.TABLE_CREATE);
			database.execSQL(IUserSchema.TABLE_CREATE);
			database.execSQL(IMessageStatusSchema.TABLE_CREATE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + IDiscussionInfoSchema.TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + IUserSchema.TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + IMessageStatusSchema.TABLE);
			onCreate(db);
		}
	}

}
