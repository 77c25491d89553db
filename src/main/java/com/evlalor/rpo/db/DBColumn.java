/*
 * Runtime-retained annotation marking a field with a column name.
 */
package com.evlalor.rpo.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库列注解
 *
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DBColumn
{
    /**
     * Required element, since no default value is declared.
     */
    public abstract String name();
}
