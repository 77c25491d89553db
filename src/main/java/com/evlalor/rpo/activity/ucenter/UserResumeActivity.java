package com.evlalor.rpo.activity.ucenter;

import android.content.Intent;

import com.evlalor.framework.base.NativeH5Activity;
import com.evlalor.rpo.urd.actions.UniversitySearchAction;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;

import org.json.JSONObject;

/**
 * 我的简历（H5 resume.html）。页面通过 UCPage.selectSchoolName 打开学校搜索，
 * 选中的学校名以 window.setSchoolName(name) 交回页面。
 */
public class UserResumeActivity extends NativeH5Activity
{

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UniversitySearchAction.REQUEST_CODE_SELECT_SCHOOL && resultCode == RESULT_OK && data != null)
        {
            String universityName = data.getStringExtra("universityName");
            KCJSCompileExecutor.compileJS(getWebView(), null, String.format("window.setSchoolName(%s)", JSONObject.quote(universityName)));
        }
    }
}
