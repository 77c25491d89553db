/*
 * Holds a required name and an optional value in final fields. Equality and hashing combine both
 * fields, and toString renders "name=value", or the name alone when the value is null.
 */
package com.cyvarex.kercore.base;

import com.cyvarex.kercore.buffer.KCCharArrayBuffer;
import com.cyvarex.kercore.util.KCUtilLang;

import java.io.Serializable;

public class KCKeyValuePair implements Cloneable, Serializable
{
	private static final long serialVersionUID = -6437800749411518984L;

	private final String name; // could not be null
	private final String value; // could be null


	public KCKeyValuePair( final String name, final String value )
	{
		// Rejecting a null name here lets equals, hashCode and toString call methods on name
		// without their own checks.
		if ( name == null )
		{
			throw new IllegalArgumentException( "Name may not be null" );
		}

		this.name = name;
		this.value = value;
	}

	public String getName( )
	{
		return this.name;
	}

	public String getValue( )
	{
		return this.value;
	}

	/**
	 * Value的长度加上1，即“=”的长度
	 */
	public String toString( )
	{
		String rs;
		// A null value prints the name alone: name "a" gives "a", while an empty value gives "a=".
		if ( this.value == null )
		{
			rs = this.name;
		}
		else
		{
			// The buffer is sized exactly, e.g. name "a" and value "bc" give 1 + 1 + 2 = 4 chars,
			// "a=bc".
			final int len = this.name.length( ) + 1 + this.value.length( );
			final KCCharArrayBuffer buffer = new KCCharArrayBuffer( len );
			buffer.append( this.name );
			buffer.append( "=" );
			buffer.append( this.value );

			rs = buffer.toString( );
		}
		return rs;
	}

	public boolean equals( final Object object )
	{
		boolean rs = false;

		if ( object != null )
		{
			if ( this == object )
			{
				rs = true;
			}
			else
			{
				if ( object instanceof KCKeyValuePair )
				{
					final KCKeyValuePair that = (KCKeyValuePair) object;
					// Name is compared directly because it is never null; value goes through
					// KCUtilLang.equals.
					rs = this.name.equals( that.name ) && KCUtilLang.equals( this.value, that.value );
				}
			}
		}

		return rs;
	}

	public int hashCode( )
	{
		// Starts at 17 and folds in name, then value, matching the two fields equals compares.
		int hash = 17;
		hash = KCUtilLang.hashCode( hash, this.name );
		hash = KCUtilLang.hashCode( hash, this.value );
		return hash;
	}

	public Object clone( ) throws CloneNotSupportedException
	{
		// Object.clone copies the two field references into a new pair.
		return super.clone( );
	}
}
