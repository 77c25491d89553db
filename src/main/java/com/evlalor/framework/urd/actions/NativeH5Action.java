/*
 * Sends native H5 actions to NativeH5Activity, and gives it an empty default H5 path.
 */
package com.evlalor.framework.urd.actions;

import android.text.TextUtils;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.framework.urd.UrdConstance;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

import java.util.List;

public class NativeH5Action extends KCBaseUrdAction<NativeH5Activity> {

	@Override
	public boolean accept(String action, String dataPath, List pairs) {
		super.accept(action,dataPath,pairs);
		// Because && binds tighter than ||, both branches need a path. The action is accepted if
		// it is the native H5 name (ignoring case) or empty; for example, an empty action with a
		// path is accepted.
		if ((kcUrdMetaData.isHasPath())
                && UrdConstance.getNativeH5().equalsIgnoreCase(action)
                ||(kcUrdMetaData.isHasPath() && TextUtils.isEmpty(action))) {
            return true;
		}
		return false;
	}

	@Override
	public String defaultH5Path() {
		return "";
	}

}
