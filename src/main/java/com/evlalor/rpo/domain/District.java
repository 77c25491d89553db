/*
 * Serializable district record carrying its own street list; haveStreet is set separately from
 * that list.
 */
package com.evlalor.rpo.domain;

import java.util.List;

public class District extends BaseModel {

	public String name;
	public String url;
	public long id;
	public int type;
	public int parent_id;
	public double latitude;
	public double longitude;
	public String location;
	public String pinyin;
	public int script_index;
	public List<Street> streets;
	public boolean haveStreet;
	
}
