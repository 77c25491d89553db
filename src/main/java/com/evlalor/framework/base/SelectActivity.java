/*
 * Adds a bottom bar to the H5 page screen. After the parent view is built, it sets the bar layout
 * and looks up the select-all checkbox and the two buttons. The getters then hand these views to
 * outside code, which drives the bar.
 */
package com.evlalor.framework.base;

import android.widget.Button;
import android.widget.CheckBox;

import com.evlalor.framework.R;

/**
 * 城市和职位选择器：H5页面加底部栏（全选、左右按钮），底部栏由JS selectPage.updateBottomBar控制
 */
public class SelectActivity extends H5BaseActivity {

    private CheckBox mSelectAll;
    private Button mLeftBtn;
    private Button mRightBtn;

    @Override
    protected void initView() {
        // Calls the parent first so the base H5 view is set up before the bottom bar layout is
        // added.
        super.initView();
        setOtherLayoutId(R.layout.select_bottom_layout);
        mSelectAll = (CheckBox) findViewById(R.id.selectAll);
        mLeftBtn = (Button) findViewById(R.id.leftBtn);
        mRightBtn = (Button) findViewById(R.id.rightBtn);
    }

    public CheckBox getSelectAll() {
        return mSelectAll;
    }

    public Button getLeftBtn() {
        return mLeftBtn;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }
}
