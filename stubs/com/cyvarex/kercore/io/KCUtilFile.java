// Stand-in for the kerkee core library's file helpers.
package com.cyvarex.kercore.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KCUtilFile
{
	public static void copyFile( File aSrcFile, File aDesFile ) throws IOException
	{
		InputStream is = new FileInputStream( aSrcFile );
		OutputStream os = null;
		try
		{
			os = new FileOutputStream( aDesFile );
			copyStream( is, os );
		}
		finally
		{
			is.close( );
			if ( os != null )
			{
				os.close( );
			}
		}
	}

	/**
	 * Deletes a file, or a directory with everything under it.
	 */
	public static void deleteRecyle( File aFile )
	{
		File[] children = aFile.listFiles( );
		if ( children != null )
		{
			for ( File child : children )
			{
				deleteRecyle( child );
			}
		}
		aFile.delete( );
	}

	static void copyStream( InputStream aIs, OutputStream aOs ) throws IOException
	{
		byte[] buf = new byte[8192];
		int len;
		while ( ( len = aIs.read( buf ) ) != -1 )
		{
			aOs.write( buf, 0, len );
		}
	}
}
