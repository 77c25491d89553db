// Stand-in for the kerkeeplus URD library: routes a URD string to its registered action.
package com.cyvarex.kerkeeplus.urd.uridispatcher.impl;

import android.content.Context;

import com.cyvarex.kercore.debug.KCLog;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdEnv;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;
import com.cyvarex.kerkeeplus.urd.uridispatcher.IUriRegister;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KCUriDispatcher
{
	private static final Map<String, UriRegister> mRegisters = new HashMap<String, UriRegister>( );
	private static String mDefaultScheme;

	private static class UriRegister implements IUriRegister
	{
		private final Map<String, Class<? extends KCBaseUrdAction>> mActions = new HashMap<String, Class<? extends KCBaseUrdAction>>( );
		private KCBaseUrdAction<?> mDefaultAction;

		@Override
		public void registerAction( String aActionName, Class<? extends KCBaseUrdAction> aClass )
		{
			mActions.put( aActionName.toLowerCase( Locale.ENGLISH ), aClass );
		}

		@Override
		public void setDefaultAction( KCBaseUrdAction<?> aAction )
		{
			mDefaultAction = aAction;
		}
	}

	public static void setDefaultScheme( String aScheme )
	{
		mDefaultScheme = aScheme;
		getUriRegister( aScheme );
	}

	public static String getDefaultScheme( )
	{
		return mDefaultScheme;
	}

	public static IUriRegister getDefaultUriRegister( )
	{
		return getUriRegister( mDefaultScheme );
	}

	/**
	 * The register of aScheme, made on first use.
	 */
	public static IUriRegister getUriRegister( String aScheme )
	{
		String key = aScheme.toLowerCase( Locale.ENGLISH );
		UriRegister register = mRegisters.get( key );
		if ( register == null )
		{
			register = new UriRegister( );
			mRegisters.put( key, register );
		}
		return register;
	}

	/**
	 * True when aString starts with a registered scheme followed by "://".
	 */
	public static boolean isUrdProtocol( String aString )
	{
		int index = aString == null ? -1 : aString.indexOf( "://" );
		return index > 0 && mRegisters.containsKey( aString.substring( 0, index ).toLowerCase( Locale.ENGLISH ) );
	}

	public static void dispatcher( String aUrd )
	{
		dispatcher( aUrd, KCUrdEnv.getUrdContext( ) );
	}

	/**
	 * Runs a fresh instance of the action registered for the URD's scheme and action name; an
	 * unknown name, or an action that does not accept the URD, falls to the register's default action.
	 */
	public static void dispatcher( String aUrd, Context aContext )
	{
		if ( !isUrdProtocol( aUrd ) )
		{
			return;
		}
		KCUrdMetaData metaData = new KCUrdMetaData( aUrd );
		UriRegister register = mRegisters.get( metaData.getScheme( ).toLowerCase( Locale.ENGLISH ) );
		Class<? extends KCBaseUrdAction> actionClass = register.mActions.get( metaData.getAction( ).toLowerCase( Locale.ENGLISH ) );
		try
		{
			if ( ( actionClass == null || !actionClass.newInstance( ).dispatch( aContext, metaData ) ) && register.mDefaultAction != null )
			{
				register.mDefaultAction.getClass( ).newInstance( ).dispatch( aContext, metaData );
			}
		}
		catch ( InstantiationException | IllegalAccessException e )
		{
			KCLog.e( e );
		}
	}
}
