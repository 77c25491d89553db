/*
 * Opens named KerDB database files in one shared directory. setDataBasePath must run before either
 * getter, because the getters build each file path from the stored directory. Open failures are
 * logged and come back as null.
 */
package com.evlalor.rpo.db;

import android.content.Context;

import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kerdb.KCDB;
import com.cyvarex.kerdb.KerDB;
import com.cyvarex.kerdb.jnibridge.exception.KCDBException;

import java.io.File;

public class DataBaseUtil
{
    private static final String TAG    = "DataBaseUtil";
    /**
     * Shared static state, set only by setDataBasePath; its trailing slash lets a database name be
     * appended directly.
     */
    private static       String DBPATH = null;

    private DataBaseUtil()
    {
    }

    public static DataBaseUtil getInstance()
    {
        // The holder class delays creating the instance until first use.
        return DataBaseUtilHelper.instance;
    }

    private static class DataBaseUtilHelper
    {
        public static final DataBaseUtil instance = new DataBaseUtil();
    }

    public static void setDataBasePath(Context context)
    {
        // Example: a files directory of /data/files gives /data/files/databases/.
        DBPATH = context.getFilesDir() + "/databases/";
    }

    public static String getDataBasePath()
    {
        return DBPATH;
    }

    /**
     * 获取积分数据库 scoreRecord
     */
    public static KCDB getScoreDB()
    {
        KCDB db = null;
        // Every exception is caught and logged, so callers must check for a null result.
        try
        {
            String dbName = "scoreRecord";
            File f = new File(getDataBasePath() + dbName);
            db = KerDB.open(f);
        } catch (KCDBException e)
        {
            DLog.e(TAG, e);
        } catch (Exception e)
        {
            DLog.e(TAG, e);
        }
        return db;
    }

    /**
     * 获取UcenterData数据库 UcenterData
     */
    public static KCDB getUcenterDataDB()
    {
        KCDB db = null;
        try
        {
            String dbName = "UcenterData";
            // Same steps as getScoreDB, only the file name differs.
            File f = new File(getDataBasePath() + dbName);
            db = KerDB.open(f);
        } catch (KCDBException e)
        {
            DLog.e(TAG, e);
        } catch (Exception e)
        {
            DLog.e(TAG, e);
        }
        return db;
    }
}
