package com.evlalor.rpo.domain;

public class Street extends BaseModel {
    public long id;
    public String url; //街道 Url
    public String name; //街道名称
    public String location; //街道地址
    /**
     * Coordinates default to 0.0 when never set.
     */
    public double longitude; //经度
    public double latitude; //纬度
    public long parent_id;
    public int script_index;
    public int type;
    public String pinyin; //名称拼音
}
