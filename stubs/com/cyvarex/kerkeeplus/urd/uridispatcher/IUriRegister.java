// Stand-in for the kerkeeplus URD library: the action table of one URD scheme.
package com.cyvarex.kerkeeplus.urd.uridispatcher;

import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public interface IUriRegister
{
	/**
	 * Maps an action name (matched ignoring case) to its action class; a later call replaces an earlier one.
	 */
	void registerAction( String aActionName, Class<? extends KCBaseUrdAction> aClass );

	/**
	 * Handles the URDs whose action is unknown or not accepted; a fresh instance of its class runs each time.
	 */
	void setDefaultAction( KCBaseUrdAction<?> aAction );
}
