package com.evlalor.rpo.debug;

import android.os.Bundle;

import com.evlalor.gui.common.activity.BigPicturePreviewActivity;
import com.evlalor.rpo.R;

import java.util.ArrayList;

/**
 * 调试：用应用自带的图片(图标与加载状态图)打开大图预览
 */
public class ImageActivity extends BigPicturePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArrayList<String> imgUrls = new ArrayList<String>();
        for (int drawableId : new int[]{R.drawable.icon, R.drawable.img_no_data, R.drawable.img_no_net, R.drawable.img_load_failure}) {
            imgUrls.add("drawable://" + drawableId);
        }
        getIntent().putExtra("title", "图片预览");
        getIntent().putStringArrayListExtra("imgUrl", imgUrls);
        super.onCreate(savedInstanceState);
    }
}
