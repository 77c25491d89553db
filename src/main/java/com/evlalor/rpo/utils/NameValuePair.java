/*
 * Mutable name/value string pair whose ordering and equality use only the name, so pairs sharing a
 * name are equal; hashCode returns 0 for every pair, staying consistent with that.
 */
package com.evlalor.rpo.utils;

public class NameValuePair implements Comparable<NameValuePair>
{

	public String name;

	public String value;

	public NameValuePair(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public int compareTo(NameValuePair another)
	{
		return name.compareTo(another.name);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj instanceof NameValuePair)
		{
			NameValuePair other = (NameValuePair) obj;
			result = name.equals(other.name);
		}
		return result;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}

}
