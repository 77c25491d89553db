/*
 * Province record with a city code, id, type, name and its list of City entries.
 */
package com.evlalor.rpo.domain;

import java.util.List;

/**
 * Description:省份
 */
public class Provices extends BaseModel {
    public int city_code;

    public int id;
    public int type;
    public String name;
    public List<City> citys ;
}
