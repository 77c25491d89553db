/*
 * Maps the search route to SearchActivity with /search.html as its default page. When building the
 * intent it sets the hasAddPV extra to true and records the search page view path.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.common.SearchActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class SearchAction extends KCBaseUrdAction<SearchActivity> {

    @Override
    public String defaultH5Path() {
        return "/search.html";
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
        LogHelper.addPV("/rpo/search/index");
    }

}
