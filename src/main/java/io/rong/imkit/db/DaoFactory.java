/*
 * Maps an integer type code to the matching DAO singleton and returns null for any other code;
 * callers cast the IDao result to the concrete interface. IMKitDB.init must have run before the
 * first request, because each DAO reads its database from IMKitDB when it is created.
 */
package io.rong.imkit.db;

import io.rong.imkit.db.dao.IDao;
import io.rong.imkit.db.dao.impl.DiscussionInfoDao;
import io.rong.imkit.db.dao.impl.MessageStatusDao;
import io.rong.imkit.db.dao.impl.UserDao;

public class DaoFactory {
	public static final int DISCUSSION_DAO = 1;
	public static final int USER_DAO = 2;
	public static final int MESSAGE_STATUS_DAO = 3;
	

	public static IDao getDao(int type) {
		IDao imDao = null;
		switch (type) {
		case DISCUSSION_DAO:
			imDao = DiscussionInfoDao.getInstance();
			break;
		case USER_DAO:
			imDao = UserDao.getInstance();
			break;
		case MESSAGE_STATUS_DAO:
			imDao = MessageStatusDao.getInstance();
			break;
		}
		return imDao;
	}
}
