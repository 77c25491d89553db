/*
 * Contract to store a user's id, name and portrait and to read them back by id.
 */
package io.rong.imkit.db.dao;

import io.rong.imlib.model.UserInfo;

public interface IUserDao {

	public boolean addUserInfo(UserInfo userInfo);

	public UserInfo getUserInfoByUserId(String userId);
}
