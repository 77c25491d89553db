/*
 * Maps the city-selection URD to CityActivity with /city.html as its default H5 page. Each time
 * the intent is built it records the /rpo/city page view and sets hasAddPV true.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.common.CityActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class CitySelectAction extends KCBaseUrdAction<CityActivity>
{
	@Override
	public String defaultH5Path()
	{
		return "/city.html";
	}
	
	@Override
	protected void onBuildIntent(Intent intent) {
		intent.putExtra("hasAddPV", true);
		LogHelper.addPV("/rpo/city");
	}

}
