// Stand-in for the kerkeeplus web-app deploy library: one deployable H5 web app.
package com.cyvarex.kerkeeplus.deploy;

import com.cyvarex.kernet.uri.KCURI;

import java.io.File;

public class KCWebApp
{
	final int mID;
	final File mRootPath;
	final KCURI mManifestUri;
	String mVersion;
	private Object mTag;

	/**
	 * aRootPath is the directory the app is unzipped into; aManifestUri names its manifest.
	 */
	public KCWebApp( int aID, File aRootPath, KCURI aManifestUri )
	{
		mID = aID;
		mRootPath = aRootPath;
		mManifestUri = aManifestUri;
	}

	/**
	 * The version of the fetched remote manifest, or else the one deployed under the root path;
	 * null when nothing is deployed.
	 */
	public String getVersion( )
	{
		return mVersion != null ? mVersion : KCWebAppManager.readVersion( new File( mRootPath, KCWebAppManager.MANIFEST ) );
	}

	public void setTag( Object aTag )
	{
		mTag = aTag;
	}

	public Object getTag( )
	{
		return mTag;
	}
}
