/*
 * Binds the job-address URD to NativeH5Activity with /jobaddress.html as its default H5 page; all
 * other behavior is inherited.
 */
package com.evlalor.rpo.urd.actions;

import com.evlalor.framework.base.NativeH5Activity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class JobAddressAction extends KCBaseUrdAction<NativeH5Activity>
{
	private static final String TAG = "JobAddressAction";
	
	@Override
	public String defaultH5Path()
	{
		return "/jobaddress.html";
	}
	
}
