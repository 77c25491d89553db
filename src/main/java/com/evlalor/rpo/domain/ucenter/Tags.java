package com.evlalor.rpo.domain.ucenter;

/**
 * 简历标签
 */
public class Tags {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
