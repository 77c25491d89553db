// Stand-in for the kerkeeplus URD library: base of the URD actions; T is the activity an action opens.
package com.cyvarex.kerkeeplus.urd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;
import com.cyvarex.kernet.uri.KCNameValuePair;

import java.lang.reflect.ParameterizedType;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class KCBaseUrdAction<T>
{
	protected KCUrdMetaData kcUrdMetaData;
	protected int requestCode = -1;
	private Context mContext;

	/**
	 * Runs one dispatch on a fresh instance. Answers false when the action does not accept the URD.
	 */
	public boolean dispatch( Context aContext, KCUrdMetaData aMetaData )
	{
		mContext = aContext;
		kcUrdMetaData = aMetaData;
		if ( !accept( aMetaData.getAction( ), aMetaData.mPath, aMetaData.getParams( ) ) )
		{
			return false;
		}
		if ( shouldRedirect( kcUrdMetaData ) )
		{
			if ( kcUrdMetaData.mRedirectUrd != null )
			{
				KCUriDispatcher.dispatcher( kcUrdMetaData.mRedirectUrd, aContext );
			}
		}
		else
		{
			execAction( );
		}
		return true;
	}

	public boolean accept( String action, String path, List<KCNameValuePair> params )
	{
		return true;
	}

	/**
	 * The H5 page below the H5 root, e.g. "/detail.html"; empty or null for native screens.
	 */
	public abstract String defaultH5Path( );

	/**
	 * True keeps T from opening; a redirect URD loaded into the meta data is dispatched instead.
	 */
	protected boolean shouldRedirect( KCUrdMetaData aMetaData )
	{
		return false;
	}

	protected void onBuildIntent( Intent intent )
	{
	}

	/**
	 * Opens T with every URD param as a String extra and "extraLoadUrl": the H5 root plus
	 * defaultH5Path(), or, for actions without a page, the URL-decoded path (Browser/<encoded url>).
	 */
	protected void execAction( )
	{
		Intent intent = new Intent( mContext, ( Class<?> ) ( ( ParameterizedType ) getClass( ).getGenericSuperclass( ) ).getActualTypeArguments( )[0] );
		for ( KCNameValuePair pair : kcUrdMetaData.getParams( ) )
		{
			intent.putExtra( pair.mKey, pair.mValue );
		}
		String h5Path = defaultH5Path( );
		if ( !TextUtils.isEmpty( h5Path ) )
		{
			intent.putExtra( "extraLoadUrl", KCUrdEnv.getH5Root( mContext ) + h5Path );
		}
		else if ( kcUrdMetaData.isHasPath( ) )
		{
			intent.putExtra( "extraLoadUrl", URLDecoder.decode( kcUrdMetaData.mPath.substring( 1 ), StandardCharsets.UTF_8 ) );
		}
		onBuildIntent( intent );
		if ( requestCode >= 0 && mContext instanceof Activity )
		{
			( ( Activity ) mContext ).startActivityForResult( intent, requestCode );
		}
		else
		{
			if ( !( mContext instanceof Activity ) )
			{
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			}
			mContext.startActivity( intent );
		}
	}
}
