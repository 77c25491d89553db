/*
 * Reads a public static field of the app's BuildConfig class by reflection, finding the class from
 * the Context's package name; a missing class, a missing field or an access failure is logged and
 * null is returned.
 */
package com.cyvarex.kercore.debug;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Tries to read variables from BuildConfig.class
 */
public class KCBuildConfig
{
	public static Object getBuildConfigValue( Context context, String fieldName )
	{
		Object rs = null;
		try
		{
			Class< ? > clazz = Class.forName( context.getPackageName( ) + ".BuildConfig" );
			Field buildConfigField = clazz.getField( fieldName );
			rs = buildConfigField.get( null );
		}
		catch ( ClassNotFoundException e )
		{
			KCLog.e( e );
		}
		catch ( NoSuchFieldException e )
		{
			KCLog.e( e );
		}
		catch ( IllegalAccessException e )
		{
			KCLog.e( e );
		}
		return rs;
	}
}
