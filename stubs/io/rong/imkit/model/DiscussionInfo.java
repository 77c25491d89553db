// Stand-in for the RongCloud IM kit as the app customised it (not served by any registry): a
// discussion group as the app's server describes it and imkit.db keeps it.
package io.rong.imkit.model;

public class DiscussionInfo {
	public int id;
	public String group_id;
	public String post_id;
	public String client_user_id;
	public String biz_user_id;
	public String name;
	public int city_id;
	public String portrait_uri;
	public String ext_values;
	public int status;
	public long create_at;
	public long modify_at;
}
