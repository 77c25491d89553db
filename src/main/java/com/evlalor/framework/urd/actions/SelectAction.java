/*
 * Binds the selector action to SelectActivity, with null as its default H5 path.
 */
package com.evlalor.framework.urd.actions;

import com.evlalor.framework.base.SelectActivity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class SelectAction extends KCBaseUrdAction<SelectActivity> {
    @Override
    public String defaultH5Path() {
        return null;
    }
}
