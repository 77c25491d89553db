/*
 * Maps the registration route to UserRegisterActivity with /register.html as its default page.
 * When building the intent it sets the hasAddPV extra to true and records the registration page
 * view path.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.ucenter.UserRegisterActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class UserRegisterAction extends KCBaseUrdAction<UserRegisterActivity> {

    @Override
    public String defaultH5Path() {
        return "/register.html";
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
        LogHelper.addPV("/rpo/reg");
    }

}
