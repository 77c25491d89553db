package com.evlalor.rpo.urd.actions;

import com.evlalor.rpo.activity.common.UniversitySearchActivity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class UniversitySearchAction extends KCBaseUrdAction<UniversitySearchActivity> {

    /**
     * Empty: this action supplies no H5 page path.
     */
    @Override
    public String defaultH5Path() {
        return "";
    }

}
