/*
 * Routes to MessageActivity with the /msg-preference-list.html page, but only for logged-in users.
 * For anyone else, shouldRedirect loads the Login route as the redirect; for logged-in users it
 * records the page view and then defers to the base decision. onBuildIntent only sets the hasAddPV
 * extra.
 */
package com.evlalor.rpo.urd.actions;

import android.content.Intent;

import com.evlalor.rpo.activity.common.MessageActivity;
import com.evlalor.rpo.logcollect.LogHelper;
import com.evlalor.rpo.service.UCenterService;
import com.evlalor.rpo.utils.ServiceFactory;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kerkeeplus.urd.KCUrdMetaData;

public class UserPreferencesMessageListAction extends KCBaseUrdAction<MessageActivity> {
    public static final String TAG = "UserPreferencesMessageListAction";

    @Override
    public String defaultH5Path() {
        return "/msg-preference-list.html";
    }

    @Override
    protected boolean shouldRedirect(KCUrdMetaData metaData) {
        boolean result;
        UCenterService mUCenterService = (UCenterService) ServiceFactory.getService(ServiceFactory.UCENTER_SERVICE);
        // The service is fetched from ServiceFactory on every check, so login state is read fresh
        // each time; a logged-out user gets true with the redirect string loaded, and no page view
        // is recorded.
        if (!mUCenterService.isLogin()) {
            metaData.loadRedirectUrdString("doumirpo://Login");
            result = true;
        } else {
            LogHelper.addPV("/rpo/message/phxx");
            result = super.shouldRedirect(metaData);
        }
        return result;
    }

    @Override
    protected void onBuildIntent(Intent intent) {
        intent.putExtra("hasAddPV", true);
    }

}
