/*
 * City record holding its districts; isValid treats an id of 0, the int default, as unset.
 */
package com.evlalor.rpo.domain;

import java.util.List;

public class City extends BaseModel {

	public String name;

	public int city_code;

	public String domain;

	/**
	 * Null until assigned; nothing in this class creates the list.
	 */
	public List<District> districts;

	public int id;
	public int parent_id;
	public int type;
	public double latitude;
	public double longitude;
	public String database;
	public String location;
	public String pinyin;
	public boolean is_selected_city;// 当前选择的城市
	/**
	 * 当前是否是定位城市
	 */
	public boolean is_location_city;
	/**
	 * 最近一次的选中时间
	 */
	public long last_select_time;
	public int standard_code;
	public int script_index;

	/**
	 * A City whose id was never set returns false.
	 */
	public boolean isValid() {
		return id == 0 ? false : true;
	}

}
