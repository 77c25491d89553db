/*
 * Maps the picture preview route to BigPicturePreviewActivity with an empty default H5 path and
 * adds nothing of its own to the launch intent.
 */
package com.evlalor.rpo.urd.actions;

import com.evlalor.gui.common.activity.BigPicturePreviewActivity;
import com.cyvarex.kerkeeplus.urd.KCBaseUrdAction;

public class PicturePreviewAction extends KCBaseUrdAction<BigPicturePreviewActivity> {

    private static final String TAG = "PicturePreviewAction";

    @Override
    public String defaultH5Path() {
        return "";
    }

}
