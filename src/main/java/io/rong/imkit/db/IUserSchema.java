/*
 * Schema for the users table: three text columns, all NOT NULL, with no primary key or unique
 * constraint, so nothing in the database stops two rows from sharing a user_id.
 */
package io.rong.imkit.db;

public interface IUserSchema {
	String TABLE = "users";
	String COLUMN_USER_ID = "user_id";
	String COLUMN_USER_NAME = "user_name";
	String COLUMN_PORTRAIT_URI = "portrait_uri";
	String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + "("
			+ COLUMN_USER_ID + " TEXT NOT NULL," 
			+ COLUMN_USER_NAME + " TEXT NOT NULL,"
			+ COLUMN_PORTRAIT_URI + " TEXT NOT NULL);";

	String[] COLUMNS = { 
			IUserSchema.COLUMN_USER_ID,
			IUserSchema.COLUMN_USER_NAME,
			IUserSchema.COLUMN_PORTRAIT_URI, 
		};
}
