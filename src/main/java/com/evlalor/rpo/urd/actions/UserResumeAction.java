/*
 * Routes to UserResumeActivity with the /resume.html page, gated on login. When the user is logged
 * out, shouldRedirect loads the Login route and returns true. When logged in, it records the
 * profile page view and falls back to the base decision, while onBuildIntent only sets the
 * hasAddPV extra.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.ucenter.UserResumeActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;

public class UserResumeAction extends KCBaseUrdAction<UserResumeActivity> {
    public static final int RESUME_REQUEST = 10001;
    @Override
    public String defaultH5Path() {
        return "/resume.html";
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        boolean result;
        UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // The profile page view is counted here, after the login check passes, rather than in
        // onBuildIntent, so logged-out visits that are redirected are never recorded.
        if (!mUCenterService.isLogin()) {
            metaData.loadRedirectUrdString("doumirpo://Login");
            result = true;
        } else {
            LogHelper.addPV("/rpo/my/profile");
            result = super.shouldRedirect(metaData);
        }
        return result;
    }

}
