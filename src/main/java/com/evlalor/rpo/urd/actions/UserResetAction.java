/*
 * Maps the reset route to UserResetActivity with /reset.html as its default page, adding nothing
 * to the intent.
 */
package com.evlalor.rpo.urd.actions;

import com.evlalor.rpo.activity.ucenter.UserResetActivity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class UserResetAction extends KCBaseUrdAction<UserResetActivity> {

    @Override
    public String defaultH5Path() {
        return "/reset.html";
    }

}
