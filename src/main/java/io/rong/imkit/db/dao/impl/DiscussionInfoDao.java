/*
 * Singleton that reads and writes discussion_infos rows through the inherited SQLite helpers,
 * converting between DiscussionInfo objects and rows. A write takes two steps: setInitialValues
 * fills the shared mContentValues field, then insert or update reads it through getContentValues,
 * so the two must run back to back on one thread. add and update first look the record up by
 * group_id. add inserts only when no row exists, and update writes only when one does.
 */
package io.rong.imkit.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import io.rong.imkit.db.DBContentProvider;
import io.rong.imkit.db.IDiscussionInfoSchema;
import io.rong.imkit.db.IMKitDB;
import io.rong.imkit.db.dao.IDiscussionInfoDao;
import io.rong.imkit.model.DiscussionInfo;

import java.util.List;

public class DiscussionInfoDao extends DBContentProvider implements IDiscussionInfoDao, IDiscussionInfoSchema {
	/**
	 * Created by the first getInstance call and reused afterwards; the database reference it
	 * captures then stays fixed.
	 */
	private static DiscussionInfoDao instance = null;
	private Cursor cursor = null;
	/**
	 * Rebuilt by each setInitialValues call and read by the next insert or update.
	 */
	private ContentValues mContentValues;

	public static DiscussionInfoDao getInstance() {
		if (instance == null) {
			instance = new DiscussionInfoDao();
		}
		return instance;
	}

	/**
	 * IMKitDB.init must already have run; otherwise IMKitDB.getInstance returns null and this
	 * constructor throws NullPointerException.
	 */
	private DiscussionInfoDao() {
		super(IMKitDB.getInstance().getDatabase());
	}

	/**
	 * Returns null only for a null cursor. Each column is copied only when the cursor's projection
	 * contains it, so a narrower projection leaves those fields as the new DiscussionInfo set
	 * them.
	 */
	@Override
	protected DiscussionInfo cursorToEntity(Cursor cursor) {
		DiscussionInfo discussionInfo = null;
		if (cursor != null) {
			discussionInfo = new DiscussionInfo();

			// getColumnIndex gives -1 for a column that is not in the projection, and each guard
			// uses that to skip the column.
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_ID) != -1) {
				discussionInfo.id = cursor.getInt(cursor.getColumnIndexOrThrow(IDiscussionInfoSchema.COLUMN_ID));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_GROUP_ID) != -1) {
				discussionInfo.group_id = cursor.getString(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_GROUP_ID));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_POST_ID) != -1) {
				discussionInfo.post_id = cursor.getString(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_POST_ID));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_CLIENT_USER_ID) != -1) {
				discussionInfo.client_user_id = cursor.getString(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_CLIENT_USER_ID));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_BIZ_USER_ID) != -1) {
				discussionInfo.biz_user_id = cursor.getString(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_BIZ_USER_ID));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_NAME) != -1) {
				discussionInfo.name = cursor.getString(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_NAME));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_CITY_ID) != -1) {
				discussionInfo.city_id = cursor.getInt(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_CITY_ID));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_PORTRAIT_URL) != -1) {
				discussionInfo.portrait_uri = cursor.getString(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_PORTRAIT_URL));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_EXT_VALUES) != -1) {
				discussionInfo.ext_values = cursor.getString(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_EXT_VALUES));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_STATUS) != -1) {
				discussionInfo.status = cursor.getInt(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_STATUS));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_CREATE_AT) != -1) {
				discussionInfo.create_at = cursor.getLong(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_CREATE_AT));
			}
			if (cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_MODIFY_AT) != -1) {
				discussionInfo.modify_at = cursor.getLong(cursor.getColumnIndex(IDiscussionInfoSchema.COLUMN_MODIFY_AT));
			}
		}
		return discussionInfo;
	}
	@Override
	public DiscussionInfo getDiscussionInfoByBuserId(String b_user_id) {
		return null;
	}
	/**
	 * Queries the rows whose group_id equals the argument. The loop walks every match and keeps
	 * the last one, so if two rows share group "g1", the second is returned. Returns null when
	 * nothing matches or there is no database.
	 */
	@Override
	public DiscussionInfo getDiscussionInfoByGroupId(String group_id) {
		String[] selectionArgs = new String[] { group_id };
		DiscussionInfo discussionInfo = null;
		cursor = super.query("discussion_infos", IDiscussionInfoSchema.COLUMNS, "group_id = ?", selectionArgs, "group_id");
		if (cursor != null) {
			// On an empty result, isAfterLast is already true, so the loop is skipped and null is
			// returned.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				discussionInfo = cursorToEntity(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return discussionInfo;
	}
	@Override
	public List<DiscussionInfo> fetchAllDiscussionInfo() {
		return null;
	}

	/**
	 * Returns false for null input, for a group_id that is already stored, or when insert reports
	 * -1. Adding group "g1" twice gives true and then false, so this never refreshes an existing
	 * row.
	 */
	@Override
	public boolean addDiscussionInfo(DiscussionInfo discussionInfo) {
		boolean isOk = false;
		if (discussionInfo != null && getDiscussionInfoByGroupId(discussionInfo.group_id) == null) {
			this.setInitialValues(discussionInfo);
			if (super.insert("discussion_infos", this.getContentValues()) > 0) {
				isOk = true;
			}
		}
		return isOk;
	}

	@Override
	public boolean addDiscussionInfos(List<DiscussionInfo> discussionInfos) {
		return false;
	}

	/**
	 * Requires an existing row for the group, then overwrites every column, including id, in all
	 * rows with that group_id. Returns true when at least one row changed.
	 */
	@Override
	public boolean updateDiscussionInfo(DiscussionInfo discussionInfo) {
		boolean isOk = false;
		if (discussionInfo != null && getDiscussionInfoByGroupId(discussionInfo.group_id) != null) {
			this.setInitialValues(discussionInfo);
			if (super.update("discussion_infos", this.getContentValues(), "group_id = ?" , new String[]{discussionInfo.group_id}) > 0) {
				isOk = true;
			}
		}
		return isOk;
	}
	@Override
	public boolean deleteAllDiscussionInfos() {
		return false;
	}

	/**
	 * Copies every field into a fresh ContentValues, replacing the previous set. A null string is
	 * stored as SQL NULL, which the NOT NULL columns reject on write.
	 */
	public void setInitialValues(DiscussionInfo discussionInfo) {
		mContentValues = new ContentValues();
		mContentValues.put(IDiscussionInfoSchema.COLUMN_ID, discussionInfo.id);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_GROUP_ID, discussionInfo.group_id);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_POST_ID, discussionInfo.post_id);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_CLIENT_USER_ID, discussionInfo.client_user_id);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_BIZ_USER_ID, discussionInfo.biz_user_id);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_NAME, discussionInfo.name);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_CITY_ID, discussionInfo.city_id);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_PORTRAIT_URL, discussionInfo.portrait_uri);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_EXT_VALUES, discussionInfo.ext_values);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_STATUS, discussionInfo.status);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_CREATE_AT, discussionInfo.create_at);
		mContentValues.put(IDiscussionInfoSchema.COLUMN_MODIFY_AT, discussionInfo.modify_at);
	}
	/**
	 * Returns the values from the latest setInitialValues call, or null before the first one.
	 */
	public ContentValues getContentValues() {
		return mContentValues;
	}
}
