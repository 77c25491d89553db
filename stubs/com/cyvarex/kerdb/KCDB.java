// Stand-in for the kerkee database library's handle on one open database file (kept in SQLite).
package com.cyvarex.kerdb;

import android.database.sqlite.SQLiteDatabase;

public class KCDB
{
	private final SQLiteDatabase mDatabase;

	KCDB( SQLiteDatabase aDatabase )
	{
		mDatabase = aDatabase;
	}

	void close( )
	{
		mDatabase.close( );
	}
}
