/*
 * Opens the base H5 page with the intent's result and job_id extras appended as query parameters.
 */
package com.evlalor.rpo.activity.ucenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evlalor.framework.base.H5BaseActivity;

public class JobApplySuccessActivity extends H5BaseActivity {


    String result;

    String mJobId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        super.initData();
        result = getIntent().getStringExtra("result");
        mJobId = getIntent().getStringExtra("job_id");

    }

    /**
     * Reads fields set in initData, so it must run after initData. Uses & when the base URL
     * already has a query and ? otherwise; for example, page.html?a=1 becomes
     * page.html?a=1&result=ok&job_id=7. Values are inserted unencoded, and a missing extra appears
     * as null.
     */
    @Override
    public String getLoadUrl() {
        String url = super.getLoadUrl();

        if (url.contains("?"))
        {
            url += String.format("&result=%s&job_id=%s",result, mJobId);
        }
        else
        {
            url += String.format("?result=%s&job_id=%s",result, mJobId);
        }


        return url;
    }
}
