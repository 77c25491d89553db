/*
 * Generic paging container that holds one page of items in data, with counters that start at page
 * 1 and 10 items per page.
 */
package com.evlalor.rpo.domain;

import java.util.List;

public class Page<T> {
    public static final String ASC = "asc";
    public static final String DES = "des";

    public int currentPage = 1;
    public int perPage = 10;
    public int lastPage = 0;
    public int total = 0;
    public List<T> data;
    public int from;
    public int to;

}
