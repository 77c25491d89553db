/*
 * Stand-in for the kerkeeplus web-app deploy library: deploys the H5 web app into its res root.
 *
 * Manifest (the remote manifest that a KCWebApp's KCURI names, and <resRoot>/cache.manifest):
 * UTF-8 text in the HTML5 appcache style, of which only two comment lines are read:
 *   CACHE MANIFEST
 *   # version: 1.0.3
 *   # package: html-1.0.3.dek
 * "version" is dot-separated numbers; a remote version above the deployed one is deployed.
 * "package" (remote manifests only) is the package's URL, absolute or relative to the manifest's.
 * A package is the web app's zip in the form that the app's KCDeployFlow.decodeFile turns back
 * into the zip; the zip holds the pages and its own cache.manifest at its root. After a remote
 * package is unzipped, the remote manifest is written to <resRoot>/cache.manifest.
 *
 * First-install bundle: the asset "html.dek", a package as above, deployed by the constructor
 * when <resRoot>/cache.manifest gives no version.
 */
package com.cyvarex.kerkeeplus.deploy;

import android.content.Context;
import android.text.TextUtils;

import com.cyvarex.kercore.io.KCAssetTool;
import com.cyvarex.kercore.io.KCZip;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.webview.KCWebPath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class KCWebAppManager
{
	static final String MANIFEST = "cache.manifest";
	private static final String ASSET_PACKAGE = "html.dek";

	private final Context mContext;
	private final KCDeployFlow mFlow;

	public KCWebAppManager( Context aContext, KCDeployFlow aFlow )
	{
		mContext = aContext;
		mFlow = aFlow;
		File root = new File( new KCWebPath( aContext ).getResRootPath( ) );
		if ( TextUtils.isEmpty( readVersion( new File( root, MANIFEST ) ) ) )
		{
			KCDek dek = new KCDek( new KCWebApp( 0, root, null ), true );
			File file = new File( aContext.getCacheDir( ), ASSET_PACKAGE );
			try
			{
				new KCAssetTool( aContext ).copyAssetFile( ASSET_PACKAGE, file.getPath( ) );
				install( dek, file );
			}
			catch ( Exception e )
			{
				mFlow.onDeployError( new KCDeployError( e ), dek );
				return;
			}
			finally
			{
				file.delete( );
			}
			mFlow.onComplete( dek );
		}
	}

	/**
	 * On a worker thread: fetches aRemote's manifest and, when it is newer than the deployed
	 * version, downloads and deploys its package.
	 */
	public void upgradeWebApp( final KCWebApp aRemote )
	{
		KCTaskExecutor.executeTask( new Runnable( )
		{
			@Override
			public void run( )
			{
				upgrade( aRemote );
			}
		} );
	}

	private synchronized void upgrade( KCWebApp aRemote )
	{
		KCDek dek = new KCDek( aRemote, false );
		File file = new File( mContext.getCacheDir( ), "webapp" + aRemote.mID + ".dek" );
		try
		{
			URL url = new URL( aRemote.mManifestUri.toString( ) );
			ByteArrayOutputStream out = new ByteArrayOutputStream( );
			fetch( url, out );
			String manifest = out.toString( "UTF-8" );
			aRemote.mVersion = readField( manifest, "version" );
			String local = readVersion( new File( aRemote.mRootPath, MANIFEST ) );
			if ( !TextUtils.isEmpty( local ) && compareVersion( aRemote.mVersion, local ) <= 0 )
			{
				return;
			}
			fetch( new URL( url, readField( manifest, "package" ) ), new FileOutputStream( file ) );
			install( dek, file );
			Files.write( new File( aRemote.mRootPath, MANIFEST ).toPath( ), manifest.getBytes( StandardCharsets.UTF_8 ) );
		}
		catch ( Exception e )
		{
			mFlow.onDeployError( new KCDeployError( e ), dek );
			return;
		}
		finally
		{
			file.delete( );
		}
		mFlow.onComplete( dek );
	}

	private void install( KCDek aDek, File aPackage ) throws Exception
	{
		File zip = mFlow.decodeFile( aPackage, aDek );
		if ( zip == null )
		{
			throw new IOException( "package not decoded: " + aPackage );
		}
		KCZip.unZipToDir( zip, aDek.getWebApp( ).mRootPath );
		zip.delete( );
	}

	private static void fetch( URL aUrl, OutputStream aOut ) throws IOException
	{
		HttpURLConnection connection = ( HttpURLConnection ) aUrl.openConnection( );
		try
		{
			if ( connection.getResponseCode( ) / 100 != 2 )
			{
				throw new IOException( "HTTP " + connection.getResponseCode( ) + " for " + aUrl );
			}
			InputStream in = connection.getInputStream( );
			byte[] buffer = new byte[8192];
			for ( int n; ( n = in.read( buffer ) ) > 0; )
			{
				aOut.write( buffer, 0, n );
			}
		}
		finally
		{
			aOut.close( );
			connection.disconnect( );
		}
	}

	static String readVersion( File aManifest )
	{
		try
		{
			return readField( new String( Files.readAllBytes( aManifest.toPath( ) ), StandardCharsets.UTF_8 ), "version" );
		}
		catch ( IOException e )
		{
			return null;
		}
	}

	private static String readField( String aManifest, String aName )
	{
		for ( String line : aManifest.split( "\n" ) )
		{
			line = line.trim( );
			if ( line.startsWith( "#" ) && line.substring( 1 ).trim( ).startsWith( aName + ":" ) )
			{
				return line.substring( line.indexOf( ':' ) + 1 ).trim( );
			}
		}
		return null;
	}

	private static int compareVersion( String aVersion, String aOther )
	{
		String[] a = aVersion.split( "\\." );
		String[] b = aOther.split( "\\." );
		for ( int i = 0; i < Math.max( a.length, b.length ); i++ )
		{
			long x = i < a.length ? Long.parseLong( a[i] ) : 0;
			long y = i < b.length ? Long.parseLong( b[i] ) : 0;
			if ( x != y )
			{
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
