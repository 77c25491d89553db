/*
 * Singleton that caches UserInfo objects in the users table through the inherited SQLite helpers,
 * storing the portrait as text and parsing it back into a Uri. addUserInfo looks the id up first
 * and inserts only when it is absent; that check is what keeps user_id unique, because the schema
 * has no key. Writes use the shared mContentValues field, which setInitialValues fills just before
 * the insert.
 */
package io.rong.imkit.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import io.rong.imkit.db.DBContentProvider;
import io.rong.imkit.db.IMKitDB;
import io.rong.imkit.db.IUserSchema;
import io.rong.imkit.db.dao.IUserDao;
import io.rong.imlib.model.UserInfo;

public class UserDao extends DBContentProvider implements IUserDao, IUserSchema {

	private static UserDao instance = null;
	private Cursor cursor = null;
	private ContentValues mContentValues;

	public static UserDao getInstance() {
		if (instance == null) {
			instance = new UserDao();
		}
		return instance;
	}

	private UserDao() {
		super(IMKitDB.getInstance().getDatabase());
	}

	/**
	 * A column missing from the projection falls back to an empty string. The portrait text goes
	 * through Uri.parse, so an empty stored portrait comes back as an empty Uri, not null.
	 */
	@Override
	protected UserInfo cursorToEntity(Cursor cursor) {
		UserInfo userInfo = null;
		if (cursor != null) {
			String user_id = "";
			String user_name = "";
			String portrait_uri = "";

			if (cursor.getColumnIndex(IUserSchema.COLUMN_USER_ID) != -1) {
				user_id = cursor.getString(cursor.getColumnIndexOrThrow(IUserSchema.COLUMN_USER_ID));
			}
			if (cursor.getColumnIndex(IUserSchema.COLUMN_USER_NAME) != -1) {
				user_name = cursor.getString(cursor.getColumnIndex(IUserSchema.COLUMN_USER_NAME));
			}
			if (cursor.getColumnIndex(IUserSchema.COLUMN_PORTRAIT_URI) != -1) {
				portrait_uri = cursor.getString(cursor.getColumnIndex(IUserSchema.COLUMN_PORTRAIT_URI));
			}
			userInfo = new UserInfo(user_id, user_name, Uri.parse(portrait_uri));
		}
		return userInfo;
	}

	/**
	 * Returns the last matching row if several share the id, and null when none match or there is
	 * no database.
	 */
	@Override
	public UserInfo getUserInfoByUserId(String userId) {
		String[] selectionArgs = new String[] { userId };
		UserInfo userInfo = null;
		cursor = super.query("users", IUserSchema.COLUMNS, "user_id = ?", selectionArgs, "user_id");
		if (cursor != null) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				userInfo = cursorToEntity(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return userInfo;
	}

	/**
	 * Returns false for null input, for an id that is already stored, or when insert reports -1;
	 * existing entries are never refreshed here.
	 */
	@Override
	public boolean addUserInfo(UserInfo userInfo) {
		boolean isOk = false;
		if (userInfo != null && getUserInfoByUserId(userInfo.getUserId()) == null) {
			this.setInitialValues(userInfo);
			if (super.insert("users", this.getContentValues()) > 0) {
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * The id and name go in unchanged, so a null id or name makes the insert fail against the NOT
	 * NULL columns, and addUserInfo then returns false.
	 */
	public void setInitialValues(UserInfo userInfo) {
		mContentValues = new ContentValues();
		mContentValues.put(IUserSchema.COLUMN_USER_ID, userInfo.getUserId());
		mContentValues.put(IUserSchema.COLUMN_USER_NAME, userInfo.getName());
		// A missing portrait is stored as an empty string, since the column is NOT NULL.
		mContentValues.put(IUserSchema.COLUMN_PORTRAIT_URI, userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
	}

	public ContentValues getContentValues() {
		return mContentValues;
	}

}
