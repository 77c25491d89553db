/*
 * Backs the selectPage JavaScript object. Its updateBottomBar call configures a SelectActivity's
 * select-all checkbox and two bottom buttons. Each control is wired to a JavaScript snippet that
 * KCJSCompileExecutor runs in the same web view when the user acts. Text and actions are applied
 * independently, so an empty value leaves the current label or listener untouched. getOptions
 * replies with an empty object.
 */
package com.evlalor.framework.kerkeeapi;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evlalor.framework.base.SelectActivity;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.bridge.KCJSCompileExecutor;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

import org.json.JSONObject;

public class KCApiSelectPage extends KCPage
{
    @Override
    public void getOptions(KCWebView aWebView, KCArgList aArgList)
    {
        // The id comes from the callback object here, whereas KCCommonPage reads the callbackId
        // string argument.
        String id = aArgList.getCallback().getCallbackId();
        JSONObject joRet;
        joRet = new JSONObject();

        KCJSBridge.callbackJS(aWebView, id, joRet);
    }

    public void updateBottomBar(final KCWebView aWebView, final KCArgList aArgList)
    {
        boolean selectAllDisplay = aArgList.getBoolean("selectAllDisplay");
        // The key is selectionAllAction, while the other keys follow the selectAll or unSelectAll
        // spelling, so JavaScript must send this exact name.
        final String selectAllAction = aArgList.getString("selectionAllAction");
        final String unSelectAllAction = aArgList.getString("unSelectAllAction");
        final String leftAction = aArgList.getString("leftAction");
        final String rightAction = aArgList.getString("rightAction");
        String leftText = aArgList.getString("leftText");
        String rightText = aArgList.getString("rightText");

        // If the web view is not hosted in a SelectActivity, nothing is changed and no callback is
        // made.
        if (aWebView.getContext() instanceof SelectActivity)
        {

            //全选
            CheckBox checkBox = ((SelectActivity) aWebView.getContext()).getSelectAll();
            if (selectAllDisplay)
            {
                checkBox.setVisibility(View.VISIBLE);
                // Each call replaces the checkbox listener. Checking runs selectAllAction and
                // unchecking runs unSelectAllAction. An empty action makes that direction a no-op,
                // so passing only selectAllAction means unchecking runs nothing.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (!TextUtils.isEmpty(selectAllAction) && isChecked)
                        {
                            KCJSCompileExecutor.compileFunction(aWebView, null, selectAllAction);
                        }
                        if (!TextUtils.isEmpty(unSelectAllAction) && !isChecked)
                        {
                            KCJSCompileExecutor.compileFunction(aWebView, null, unSelectAllAction);
                        }
                    }
                });
            } else
            {
                checkBox.setVisibility(View.GONE);
            }

            // An empty text keeps the button's current label.
            if (!TextUtils.isEmpty(leftText))
            {
                Button leftButton = ((SelectActivity) aWebView.getContext()).getLeftBtn();
                leftButton.setText(leftText);
            }

            if (!TextUtils.isEmpty(rightText))
            {
                Button rightBtn = ((SelectActivity) aWebView.getContext()).getRightBtn();
                rightBtn.setText(rightText);
            }

            //左按钮
            if (!TextUtils.isEmpty(leftAction))
            {
                Button leftButton = ((SelectActivity) aWebView.getContext()).getLeftBtn();
                // This replaces any earlier click listener. When leftAction is empty, whatever
                // listener was set before stays in place.
                leftButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        KCJSCompileExecutor.compileFunction(aWebView, null, leftAction);
                    }
                });
            }

            //右按钮
            if (!TextUtils.isEmpty(rightAction))
            {
                Button rightBtn = ((SelectActivity) aWebView.getContext()).getRightBtn();
                // The same rule holds as for the left button: a new listener is set only when
                // rightAction is non-empty.
                rightBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        KCJSCompileExecutor.compileFunction(aWebView, null, rightAction);
                    }
                });
            }
        }
    }

    @Override
    public String getJSObjectName() {
        return "selectPage";
    }
}
