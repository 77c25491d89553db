// Stand-in for the kerkee core library's asset reader.
package com.cyvarex.kercore.io;

import android.content.Context;

import com.cyvarex.kercore.debug.KCLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KCAssetTool
{
	private final Context mContext;

	public KCAssetTool( Context aContext )
	{
		mContext = aContext;
	}

	/**
	 * @return the whole asset as UTF-8 text, or null when it cannot be read
	 */
	public String readAssetText( String aAssetPath )
	{
		try
		{
			InputStream is = mContext.getAssets( ).open( aAssetPath );
			try
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream( );
				KCUtilFile.copyStream( is, bos );
				return bos.toString( "UTF-8" );
			}
			finally
			{
				is.close( );
			}
		}
		catch ( Exception e )
		{
			KCLog.e( e );
			return null;
		}
	}

	public void copyAssetFile( String aAssetPath, String aDesFilePath ) throws IOException
	{
		InputStream is = mContext.getAssets( ).open( aAssetPath );
		OutputStream os = null;
		try
		{
			os = new FileOutputStream( aDesFilePath );
			KCUtilFile.copyStream( is, os );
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
}
