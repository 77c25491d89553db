/*
 * Gives subclasses a long _id field mapped to the _id column.
 */
package com.evlalor.rpo.db;

/**
 * 数据库表通用字段
 *
 */
public class ORMModel
{
    @DBColumn(name = "_id")
    public long _id;
}
