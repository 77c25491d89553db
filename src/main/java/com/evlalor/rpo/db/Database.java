package com.evlalor.rpo.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlalor.rpo.JZApplication;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 基于 DBTable/DBColumn 注解的 SQLite 数据库。
 * 子类给出库名、版本和各表的模型类；首次写入时按注解建表，版本变化时重建。
 */
public abstract class Database
{
    private SQLiteOpenHelper mHelper;

    protected abstract String getDBName();

    protected abstract int getDBVersion();

    protected abstract List<Class<? extends ORMModel>> getDBTables();

    /**
     * 按模型类上的注解写入一行，写入后 _id 为新行的 id
     */
    public synchronized void insert(ORMModel aModel) throws IllegalAccessException
    {
        ContentValues values = new ContentValues();
        for (Field field : aModel.getClass().getFields())
        {
            DBColumn column = field.getAnnotation(DBColumn.class);
            if (column != null && !"_id".equals(column.name()))
            {
                Object value = field.get(aModel);
                values.put(column.name(), value == null ? null : value.toString());
            }
        }
        String table = aModel.getClass().getAnnotation(DBTable.class).name();
        aModel._id = getHelper().getWritableDatabase().insert(table, null, values);
    }

    private SQLiteOpenHelper getHelper()
    {
        if (mHelper == null)
        {
            mHelper = new SQLiteOpenHelper(JZApplication.getInstance(), getDBName(), null, getDBVersion())
            {
                @Override
                public void onCreate(SQLiteDatabase db)
                {
                    for (Class<? extends ORMModel> table : getDBTables())
                    {
                        db.execSQL(createTableSql(table));
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
                {
                    for (Class<? extends ORMModel> table : getDBTables())
                    {
                        db.execSQL("DROP TABLE IF EXISTS " + table.getAnnotation(DBTable.class).name());
                    }
                    onCreate(db);
                }
            };
        }
        return mHelper;
    }

    private static String createTableSql(Class<? extends ORMModel> aTable)
    {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(aTable.getAnnotation(DBTable.class).name()).append(" (");
        for (Field field : aTable.getFields())
        {
            DBColumn column = field.getAnnotation(DBColumn.class);
            if (column == null)
            {
                continue;
            }
            sql.append(column.name());
            Class<?> type = field.getType();
            if ("_id".equals(column.name()))
            {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            }
            else if (type == int.class || type == long.class)
            {
                sql.append(" INTEGER");
            }
            else if (type == float.class || type == double.class)
            {
                sql.append(" REAL");
            }
            else
            {
                sql.append(" TEXT");
            }
            sql.append(",");
        }
        sql.setCharAt(sql.length() - 1, ')');
        return sql.toString();
    }
}
