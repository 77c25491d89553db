/*
 * Names the discussion_infos table and its columns, and holds the SQL that creates it, which
 * IMKitDB runs on first open. DiscussionInfoDao implements this interface, so it uses these
 * constants both in its queries and when mapping rows to DiscussionInfo fields.
 */
package io.rong.imkit.db;

public interface IDiscussionInfoSchema {
	String TABLE = "discussion_infos";
	String COLUMN_ID = "id";
	String COLUMN_GROUP_ID = "group_id";
	String COLUMN_POST_ID = "post_id";
	String COLUMN_CLIENT_USER_ID = "client_user_id";
	String COLUMN_BIZ_USER_ID = "biz_user_id";
	String COLUMN_NAME = "name";
	String COLUMN_CITY_ID = "city_id";
	String COLUMN_PORTRAIT_URL = "portrait_url";
	String COLUMN_EXT_VALUES = "ext_values";
	String COLUMN_STATUS = "status";
	String COLUMN_CREATE_AT = "create_at";
	String COLUMN_MODIFY_AT = "modify_at";
	/**
	 * IF NOT EXISTS makes rerunning this harmless. group_id has no UNIQUE constraint, so duplicate
	 * groups are kept out only by DiscussionInfoDao checking before it inserts.
	 */
	String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_GROUP_ID + " TEXT NOT NULL,"
			+ COLUMN_POST_ID + " TEXT NOT NULL," + COLUMN_CLIENT_USER_ID + " TEXT NOT NULL," + COLUMN_BIZ_USER_ID + " TEXT NOT NULL,"
			+ COLUMN_NAME + " TEXT NOT NULL," + COLUMN_CITY_ID + " INTEGER," + COLUMN_PORTRAIT_URL + " TEXT NOT NULL," + COLUMN_EXT_VALUES + " TEXT,"
			+ COLUMN_STATUS + " INTEGER," + COLUMN_CREATE_AT + " BIGINT," + COLUMN_MODIFY_AT + " BIGINT);";

	/**
	 * Same order as the CREATE statement; DiscussionInfoDao uses it as the projection for lookups.
	 */
	String[] COLUMNS = { COLUMN_ID, COLUMN_GROUP_ID, COLUMN_POST_ID, COLUMN_CLIENT_USER_ID, COLUMN_BIZ_USER_ID, COLUMN_NAME, COLUMN_CITY_ID,
			COLUMN_PORTRAIT_URL, COLUMN_EXT_VALUES, COLUMN_STATUS, COLUMN_CREATE_AT, COLUMN_MODIFY_AT };
}
