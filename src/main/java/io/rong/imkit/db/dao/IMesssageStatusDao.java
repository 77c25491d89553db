/*
 * Contract for keeping one integer status per message id; lookups and deletes take the id as a
 * string.
 */
package io.rong.imkit.db.dao;

import io.rong.imkit.model.MessageStatus;

public interface IMesssageStatusDao {

	public boolean addMessageStatus(MessageStatus msgStatus );

	public boolean updateMessageStatus(MessageStatus msgStatus );

	public boolean deleteMessageStatus(String msgId);
	
	public MessageStatus getMessageStatus(String msgId);
}
