// Stand-in for the kerkee core library's zip extractor.
package com.cyvarex.kercore.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KCZip
{
	/**
	 * Extracts every entry of aZipFile under aDesDir, creating the directories it needs.
	 */
	public static void unZipToDir( File aZipFile, File aDesDir ) throws IOException
	{
		ZipInputStream zis = new ZipInputStream( new FileInputStream( aZipFile ) );
		try
		{
			ZipEntry entry;
			while ( ( entry = zis.getNextEntry( ) ) != null )
			{
				File file = new File( aDesDir, entry.getName( ) );
				if ( entry.isDirectory( ) )
				{
					file.mkdirs( );
					continue;
				}
				file.getParentFile( ).mkdirs( );
				OutputStream os = new FileOutputStream( file );
				try
				{
					KCUtilFile.copyStream( zis, os );
				}
				finally
				{
					os.close( );
				}
			}
		}
		finally
		{
			zis.close( );
		}
	}
}
