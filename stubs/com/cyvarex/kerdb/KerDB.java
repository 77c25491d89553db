// Stand-in for the kerkee database library's entry point: opens and closes file databases.
package com.cyvarex.kerdb;

import android.database.sqlite.SQLiteDatabase;

import com.cyvarex.kerdb.jnibridge.exception.KCDBException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KerDB
{
	private static final List< KCDB > sOpenedDBs = new ArrayList< KCDB >( );

	/**
	 * Opens the database file, creating it and its directory when missing.
	 */
	public static KCDB open( File aDBFile ) throws KCDBException
	{
		try
		{
			aDBFile.getParentFile( ).mkdirs( );
			KCDB db = new KCDB( SQLiteDatabase.openOrCreateDatabase( aDBFile, null ) );
			synchronized ( sOpenedDBs )
			{
				sOpenedDBs.add( db );
			}
			return db;
		}
		catch ( RuntimeException e )
		{
			throw new KCDBException( e );
		}
	}

	public static void closeAllDB( )
	{
		synchronized ( sOpenedDBs )
		{
			for ( KCDB db : sOpenedDBs )
			{
				db.close( );
			}
			sOpenedDBs.clear( );
		}
	}
}
