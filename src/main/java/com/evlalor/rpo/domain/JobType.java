/*
 * Plain public-field record of id, name, title and count.
 */
package com.evlalor.rpo.domain;

public class JobType {

    public int id;
    public String name;
    public String title;
    public int count;
}
