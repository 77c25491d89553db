// Stand-in for the kerkee library's JS object base: an instance registered with
// KCJSBridge.registObject is reached by pages as window.<getJSObjectName()>.
package com.cyvarex.kerkee.bridge;

public abstract class KCJSObject
{
	public abstract String getJSObjectName();
}
