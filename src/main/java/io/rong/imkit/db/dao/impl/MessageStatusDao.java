/*
 * Singleton that keeps one integer status per message id in the messages table. It uses the same
 * lookup-then-write pattern as the other DAOs and the same shared mContentValues field, filled by
 * setInitialValues just before each write. Ids arrive as strings for lookup and delete, and as the
 * integer msg_id field for writes.
 */
package io.rong.imkit.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import io.rong.imkit.db.DBContentProvider;
import io.rong.imkit.db.IMKitDB;
import io.rong.imkit.db.IMessageStatusSchema;
import io.rong.imkit.db.dao.IMesssageStatusDao;
import io.rong.imkit.model.MessageStatus;

public class MessageStatusDao extends DBContentProvider implements IMesssageStatusDao, IMessageStatusSchema {

	private static MessageStatusDao instance = null;
	private Cursor cursor = null;
	private ContentValues mContentValues;

	public static MessageStatusDao getInstance() {
		if (instance == null) {
			instance = new MessageStatusDao();
		}
		return instance;
	}

	private MessageStatusDao() {
		super(IMKitDB.getInstance().getDatabase());
	}

	/**
	 * Copies msg_id and status into a new MessageStatus when the projection contains them; returns
	 * null only for a null cursor.
	 */
	@Override
	protected MessageStatus cursorToEntity(Cursor cursor) {
		MessageStatus messageStatus = null;
		if (cursor != null) {
			messageStatus = new MessageStatus();

			if (cursor.getColumnIndex(IMessageStatusSchema.COLUMN_MSG_ID) != -1) {
				messageStatus.msg_id = cursor.getInt(cursor.getColumnIndexOrThrow(IMessageStatusSchema.COLUMN_MSG_ID));
			}
			if (cursor.getColumnIndex(IMessageStatusSchema.COLUMN_STATUS) != -1) {
				messageStatus.msg_status = cursor.getInt(cursor.getColumnIndex(IMessageStatusSchema.COLUMN_STATUS));
			}
		}
		return messageStatus;
	}

	/**
	 * msg_id is the primary key, so at most one row matches; returns null when none does. The
	 * string argument compares against the INTEGER column because SQLite applies numeric affinity,
	 * so "42" matches id 42.
	 */
	@Override
	public MessageStatus getMessageStatus(String msgId) {
		String[] selectionArgs = new String[] { msgId };
		MessageStatus messageStatus = null;
		cursor = super.query("messages", IMessageStatusSchema.COLUMNS, "msg_id = ?", selectionArgs, "msg_id");
		if (cursor != null) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				messageStatus = cursorToEntity(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return messageStatus;
	}

	/**
	 * Rejects null input, ids of zero or below, and ids that are already stored. Storing msg_id 42
	 * twice returns true and then false.
	 */
	@Override
	public boolean addMessageStatus(MessageStatus messageStatus) {

		boolean isOk = false;
		if (messageStatus != null && messageStatus.msg_id > 0 && getMessageStatus(String.valueOf(messageStatus.msg_id)) == null) {
			this.setInitialValues(messageStatus);
			long result = super.insert("messages", this.getContentValues());
			if (result > 0) {
				isOk = true;
			}
		}
		return isOk;
	}

	/**
	 * Does no existence check: an id with no row returns false without inserting anything, as do
	 * null input and ids of zero or below.
	 */
	@Override
	public boolean updateMessageStatus(MessageStatus messageStatus) {
		boolean isOk = true;
		if (messageStatus != null && messageStatus.msg_id > 0) {
			this.setInitialValues(messageStatus);
			if (super.update("messages", this.getContentValues(), "msg_id = ?", new String[]{String.valueOf(messageStatus.msg_id)}) <= 0) {
				isOk = false;
			}
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * A null or empty id returns false without touching the database; otherwise returns true when
	 * a row was removed.
	 */
	@Override
	public boolean deleteMessageStatus(String msgId) {
		if (!TextUtils.isEmpty(msgId)) {
			String[] selectionArgs = new String[] { msgId };
			int result = super.delete("messages", "msg_id = ?", selectionArgs);
			return (result > 0);
		}
		return false;
	}

	/**
	 * Replaces the shared values with the id and status that the next insert or update will write.
	 */
	public void setInitialValues(MessageStatus messageStatus) {
		mContentValues = new ContentValues();
		mContentValues.put(IMessageStatusSchema.COLUMN_MSG_ID, messageStatus.msg_id);
		mContentValues.put(IMessageStatusSchema.COLUMN_STATUS, messageStatus.msg_status);
	}

	public ContentValues getContentValues() {
		return mContentValues;
	}

}
