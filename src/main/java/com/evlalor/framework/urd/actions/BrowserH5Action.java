/*
 * Sends the browser action to BrowserActivity. An action is accepted only when its name equals the
 * browser action name, ignoring case, and the parsed metadata has a path. The default H5 path is
 * empty.
 */
package com.evlalor.framework.urd.actions;

import com.evlalor.framework.base.BrowserActivity;
import com.evlalor.framework.urd.UrdConstance;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;
import com.cyvarex.kernet.uri.KCNameValuePair;

import java.util.List;

public class BrowserH5Action extends KCBaseUrdAction<BrowserActivity> {
   @Override
    public boolean accept(String action, String dataPath, List<KCNameValuePair> pairs) {
        // The base accept runs first, before kcUrdMetaData is read below.
        super.accept(action,dataPath,pairs);
        if (UrdConstance.getBrowser().equalsIgnoreCase(action)
                && (kcUrdMetaData.isHasPath())) {
            return true;
        }
        return false;
    }


    @Override
    public String defaultH5Path() {
        return "";
    }
}
