/*
 * Base class for the DAO singletons. It keeps the SQLiteDatabase handed to its constructor and
 * forwards query, insert, delete and update calls to it. The query methods return null, and update
 * returns 0, when that reference is null, so every caller null-checks the Cursor before reading
 * it. Subclasses turn the cursor's current row into a model object with cursorToEntity and close
 * the cursor when they are done.
 */
package io.rong.imkit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.rong.imkit.db.dao.IDao;

public abstract class DBContentProvider implements IDao {

	/**
	 * Public and shared with subclasses; it is null when IMKitDB could not open the database.
	 */
	public SQLiteDatabase mSqliteDatabase;

	/**
	 * Reads only the row the cursor is on and does not move it; the caller positions and closes
	 * the cursor.
	 */
	protected abstract <T> T cursorToEntity(Cursor cursor);

	public DBContentProvider(SQLiteDatabase database) {
		mSqliteDatabase = database;
	}

	
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		if (mSqliteDatabase != null) {
			cursor = mSqliteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy);
		}
		return cursor;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy,
			String limit) {
		Cursor cursor = null;
		if (mSqliteDatabase != null) {
			cursor = mSqliteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
		}
		return cursor;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor cursor = null;
		if (mSqliteDatabase != null) {
			cursor = mSqliteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		}
		return cursor;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		if (mSqliteDatabase != null) {
			cursor = mSqliteDatabase.rawQuery(sql, selectionArgs);
		}
		return cursor;
	}

	public long insert(String table, ContentValues cv) {
		return mSqliteDatabase.insert(table, null, cv);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return mSqliteDatabase.delete(table, whereClause, whereArgs);
	}

	/**
	 * Returns the number of rows changed, so 0 means either that no row matched or that there is
	 * no database.
	 */
	public int update(String table, ContentValues cv, String whereClause, String[] whereArgs) {
		int i = 0;
		if (mSqliteDatabase != null) {
			i = mSqliteDatabase.update(table, cv, whereClause, whereArgs);
		}
		return i;
	}
}
