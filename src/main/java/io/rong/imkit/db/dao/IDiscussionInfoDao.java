/*
 * Operations on stored discussion records, which are looked up by group id or by business user id.
 * The boolean results of the add, update and delete methods report whether the database was
 * changed.
 */
package io.rong.imkit.db.dao;

import io.rong.imkit.model.DiscussionInfo;

import java.util.List;

public interface IDiscussionInfoDao {

	public boolean addDiscussionInfo(DiscussionInfo discussionInfo);
	
	public boolean addDiscussionInfos(List<DiscussionInfo> discussionInfos);

	public boolean updateDiscussionInfo(DiscussionInfo discussionInfo);

	public boolean deleteAllDiscussionInfos();
	
	public DiscussionInfo getDiscussionInfoByGroupId(String group_id);
	
	public DiscussionInfo getDiscussionInfoByBuserId(String b_user_id);
	
	public List<DiscussionInfo> fetchAllDiscussionInfo();
}
