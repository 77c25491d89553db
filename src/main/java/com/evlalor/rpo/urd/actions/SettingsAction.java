/*
 * Maps the settings route to SettingsActivity with /settings.html as its default page. While
 * building the intent it sets the hasAddPV extra to true and records the settings page view path.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.ucenter.SettingsActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class SettingsAction extends KCBaseUrdAction<SettingsActivity> {

    @Override
    public String defaultH5Path() {
        return "/settings.html";
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
        LogHelper.addPV("/rpo/my/setting");
    }

}
