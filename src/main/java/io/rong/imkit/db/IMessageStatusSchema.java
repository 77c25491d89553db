/*
 * Schema for the messages table: one integer status per msg_id. msg_id is the primary key, so a
 * second row with the same id is rejected.
 */
package io.rong.imkit.db;

public interface IMessageStatusSchema {
	String TABLE = "messages";
	String COLUMN_MSG_ID = "msg_id";
	String COLUMN_STATUS = "status";
	String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + "(" + COLUMN_MSG_ID + " INTEGER PRIMARY KEY,"
			+ COLUMN_STATUS + " INTEGER);";
	String[] COLUMNS = { COLUMN_MSG_ID, COLUMN_STATUS };
}
