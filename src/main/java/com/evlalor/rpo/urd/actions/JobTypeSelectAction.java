/*
 * Binds the job-type selection URD to NativeH5Activity with /preferences-job-type-select.html as
 * its default H5 page. Its onBuildIntent override adds no extras and does not call the base
 * version.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.framework.base.NativeH5Activity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class JobTypeSelectAction extends KCBaseUrdAction<NativeH5Activity>
{
	
	@Override
	public String defaultH5Path()
	{
		return "/preferences-job-type-select.html";
	}
    @Override
    protected void onBuildIntent(Intent intent) {
    }
}
