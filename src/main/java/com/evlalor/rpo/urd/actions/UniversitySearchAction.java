/*
 * Maps to UniversitySearchActivity with an empty default H5 path.
 */
package com.evlalor.rpo.urd.actions;

import com.evlalor.rpo.activity.common.UniversitySearchActivity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class UniversitySearchAction extends KCBaseUrdAction<UniversitySearchActivity> {

    public static final int REQUEST_CODE_SELECT_SCHOOL = 10005;

    {
        // This instance initializer runs for every new instance after the base constructor, so
        // each instance carries request code 10005 in the inherited requestCode field.
        requestCode = REQUEST_CODE_SELECT_SCHOOL;
    }

    @Override
    public String defaultH5Path() {
        return "";
    }

}
