/*
 * Runtime-retained annotation attaching a table name to a type.
 */
package com.evlalor.rpo.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表注解
 *
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DBTable
{
    /**
     * Required element; no default is declared, so every use must supply it.
     */
    public abstract String name();
}
