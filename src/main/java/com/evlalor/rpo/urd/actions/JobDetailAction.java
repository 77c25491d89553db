/*
 * Routes the job-detail URD to JobDetailActivity with /detail.html as its default page. After the
 * base intent setup, it records a page view whose path is built from the job_id extra.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.rpo.activity.common.JobDetailActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

/**
 * 
 * 功能：职位详情页的Action
 *
 */
public class JobDetailAction extends KCBaseUrdAction<JobDetailActivity>
{
	@Override
	public String defaultH5Path()
	{
		return "/detail.html";
	}

	@Override
	protected void onBuildIntent(Intent intent)
	{
		super.onBuildIntent(intent);

		String job_id = intent.getStringExtra("job_id");
		String readFrom = intent.getStringExtra("readed_from");

		// A missing or empty extra is replaced with "-", so the page-view path never has an empty
		// segment.
		if (TextUtils.isEmpty(job_id)) {
			job_id = "-";
		}
		if (TextUtils.isEmpty(readFrom)) {
			readFrom = "-";
		}

		// The format has a single %s, so only job_id is inserted and readFrom is ignored. For
		// example, job_id "123" gives "/rpo/123/detail/index".
		String strPv =String.format("/rpo/%s/detail/index",job_id,readFrom);
		LogHelper.addPV(strPv);
	}
	
}
