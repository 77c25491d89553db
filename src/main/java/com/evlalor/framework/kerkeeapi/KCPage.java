/*
 * Native side of a JavaScript bridge object: each public method takes the calling web view and a
 * KCArgList of named arguments sent from the page. Methods reach native page state in one of two
 * ways. Some cast the web view to DefaultWebView. Others ask the hosting context, when it is an
 * IAbilityManager, for the AbilityManager registered under the web view's original URL and take
 * its "PAGE_ABILITY" PageAbility. Results go back to JavaScript either through
 * KCJSBridge.callbackJS with the caller's "callbackId" or by calling a script directly.
 */
package com.evlalor.framework.kerkeeapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evlalor.framework.R;
import com.evlalor.framework.ability.AbilityManager;
import com.evlalor.framework.ability.IAbilityManager;
import com.evlalor.framework.ability.PageAbility;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.load.LoadState;
import com.cyvarex.kerkee.bridge.KCArgList;
import com.cyvarex.kerkee.bridge.KCJSObject;
import com.cyvarex.kerkee.browser.KCJSBridge;
import com.cyvarex.kerkee.webview.KCWebView;

public abstract class KCPage extends KCJSObject
{
    /**
     * Shows the refresh spinner only when the whole context, manager, ability and layout chain
     * resolves. window.loadData() is then called in the page in every case, so a missing link only
     * skips the spinner.
     */
    public void  refreshPage(KCWebView aWebView, KCArgList aArgList){
        if (aWebView.getContext() instanceof IAbilityManager){
            IAbilityManager iAbilityManager = (IAbilityManager)aWebView.getContext();
            AbilityManager abilityManager = iAbilityManager.getAbilityManager(aWebView.getOriginalUrl());//获取能力管理器
            if (abilityManager != null) {
                PageAbility pageAbility = abilityManager.getAbility("PAGE_ABILITY", PageAbility.class);
                if (pageAbility != null && pageAbility.getRefreshLayout() != null) {
                    pageAbility.getRefreshLayout().setRefreshing(true);//刷新
                }
            }
        }
        KCJSBridge.callJS(aWebView, "window.loadData()"); //直接调用h5中指定方法
    }

    /**
     * Each concrete page must supply this handler; there is no default behaviour.
     */
    public abstract void getOptions(KCWebView aWebView, KCArgList aArgList);

    /**
     * webview加载完数据回调
     */
    public void dataDownloadFinished(KCWebView aWebView, KCArgList aArgList){
        // The "url" argument is forwarded only to a DefaultWebView; any other web view type
        // ignores this call.
        String path = aArgList.getString("url");
        if (aWebView instanceof DefaultWebView){
            DefaultWebView defaultWebView = (DefaultWebView) aWebView;
            defaultWebView.onDataDownloadFinished(defaultWebView, path);
        }
    }

    /**
     * 下拉刷新可用设置
     */
    public static void canPullWebView(KCWebView aWebView, KCArgList aArgList){
        boolean canRefreshable = aArgList.getBoolean("canRefreshable");
        aArgList.getBoolean("pullToRefresh");
        aArgList.getBoolean("pullToRefreshComplete");

        if (aWebView.getContext() instanceof IAbilityManager){
            IAbilityManager iAbilityManager = (IAbilityManager)aWebView.getContext();
            AbilityManager abilityManager = iAbilityManager.getAbilityManager(aWebView.getOriginalUrl());//获取能力管理器
            if (abilityManager != null) {
                PageAbility pageAbility = abilityManager.getAbility("PAGE_ABILITY", PageAbility.class);
                if (pageAbility != null && pageAbility.getRefreshLayout() != null) {
                    // Only turns the pull gesture on or off; it neither starts nor stops a refresh
                    // already shown.
                    pageAbility.getRefreshLayout().setEnabled(canRefreshable);//设置下拉刷新是否可用
                }
            }
        }
    }

    /**
     * 获取webviewid
     */
    public static void getWebViewID(KCWebView aWebView, KCArgList aArgList){
        if (aWebView instanceof DefaultWebView){
            DefaultWebView defaultWebView = (DefaultWebView) aWebView;
            String callBackId = aArgList.getString("callbackId");
            // The back index id is returned as the callback result. A web view that is not a
            // DefaultWebView gets no callback at all.
            String webViewID = defaultWebView.getBackIndexId();

            Log.e("targetNavigateId", "getWebViewID" + aWebView.getContext().toString() + ":" + webViewID);
            KCJSBridge.callbackJS(aWebView,callBackId,webViewID);
        }
    }

    /**
     * 关闭当前页面 返回相对应的数据 回调到上个页面
     */
    public static void goBack(KCWebView aWebView, KCArgList aArgList){
        // A non-Activity context has nothing to finish, so the call is logged and dropped.
        if(!(aWebView.getContext() instanceof Activity)){
            Log.e("goBack","aWebView.getContext() is not a NOrmalActivity or h5Activity");
            return;
        }
        Activity baseActivity = (Activity)aWebView.getContext();
        if(baseActivity != null){
            if(aArgList != null){
                String isAffectUp = aArgList.getString("data");
                String targetNavigateId = aArgList.getString("backIndex");

                // Both values are stored through static PageAbility setters, not on this page's
                // own ability instance.
                PageAbility.setTargetNavigateId(targetNavigateId);//设置需要返回的Activity页面的ID
                PageAbility.setTargetNavigateLoadData(isAffectUp);//设置需要返回更新的数据

                Intent intent = new Intent();
                intent.putExtra("data",isAffectUp);
                // "isLoad" is optional in effect. If getInt throws NumberFormatException, isLoad
                // is neither stored nor added to the intent, but the page still closes.
                try{
                    int isLoad = aArgList.getInt("isLoad");
                    PageAbility.setIsLoad(isLoad);
                    intent.putExtra("isLoad",isLoad);
                }catch (NumberFormatException e){
                    Log.d("goback",e.getMessage());
                }
                // For example, backIndex null or "" sends RESULT_OK with the data to the caller,
                // while backIndex "3" sets no result.
                if(TextUtils.isEmpty(targetNavigateId)){//已经配置了回退指定页面，则不需要传递数据
                    baseActivity.setResult(Activity.RESULT_OK,intent);
                }
            }
            //关闭当前页面
            baseActivity.finish();
        }
    }

    /**
     * 页面加载状态 loading:加载中 loadFailed:加载失败 loadSuccess:加载完毕 noData:暂无数据 networkFailed:网络错误
     */
    public static void loadPageStatus(KCWebView aWebView, KCArgList aArgList){
        String status = aArgList.getString("loadPageStatus");
        String msg = aArgList.getString("msg");
        if (aWebView instanceof DefaultWebView){
            DefaultWebView defaultWebView = (DefaultWebView) aWebView;
            if(defaultWebView.getLoadHandler()!=null){
                // The constructor value is only a starting point that each matched branch
                // overwrites. Traced: loading→1000, loadSuccess→1001, loadFailed→1002,
                // noData→1004, networkFailed→1005, matched case-insensitively. An unrecognised
                // status sends no update.
                LoadState loadState = new LoadState(1003);

                if(status.equalsIgnoreCase("loading")){ //加载中
                    loadState.setState(1000);
                    defaultWebView.getLoadHandler().updateLoadState(loadState);
                }else if(status.equalsIgnoreCase("loadFailed")){ //加载失败
                    // The message is attached only for the failure, no-data and network states;
                    // loading and success ignore "msg".
                    loadState.setMessage(msg);
                    loadState.setState(1002);
                    defaultWebView.getLoadHandler().updateLoadState(loadState);
                }else if(status.equalsIgnoreCase("loadSuccess")){//加载完毕
                    loadState.setState(1001);
                    defaultWebView.getLoadHandler().updateLoadState(loadState);
                }else if(status.equalsIgnoreCase("noData")){// 暂无数据
                    loadState.setMessage(msg);
                    loadState.setState(1004);
                    defaultWebView.getLoadHandler().updateLoadState(loadState);
                }else if(status.equalsIgnoreCase("networkFailed")){// 暂无网络
                    loadState.setMessage(msg);
                    loadState.setState(1005);
                    defaultWebView.getLoadHandler().updateLoadState(loadState);
                }
            }
        }

    }

    /**
     * 获取native顶部高度
     */
    public static void getNavbarHeight(KCWebView aWebView, KCArgList aArgList){
        String callBackId = aArgList.getString("callbackId");
        // getDimension returns the dimension converted to pixels as a float, so the page receives
        // text such as "144.0" rather than an integer.
        float height = aWebView.getContext().getResources().getDimension(R.dimen.titilebar_height);
        KCJSBridge.callbackJS(aWebView,callBackId,String.valueOf(height));
    }

    /**
     * 更新titlebar的按钮
     */
    public static void updateTitleBar(KCWebView aWebView, KCArgList aArgList){
        // All display flags and labels are passed on as raw strings; how they are read is left to
        // PageAbility.updateTextButton.
        String leftDisplay = aArgList.getString("leftDisplay"); //是否显示
        String leftName = aArgList.getString("leftText");
        String leftAction = aArgList.getString("leftAction");    //用作传值

        String rightDisplay = aArgList.getString("rightDisplay");
        String rightName = aArgList.getString("rightText");
        String rightAction = aArgList.getString("rightAction");    //用作传值
        String backAction = aArgList.getString("backAction");
        if (aWebView.getContext() instanceof IAbilityManager){
            IAbilityManager iAbilityManager = (IAbilityManager)aWebView.getContext();
            AbilityManager abilityManager = iAbilityManager.getAbilityManager(aWebView.getOriginalUrl());//获取能力管理器
            if (abilityManager != null){
                PageAbility pageAbility = abilityManager.getAbility("PAGE_ABILITY", PageAbility.class);
                if (pageAbility != null){
                    // Buttons and the three actions are updated together only when a PageAbility
                    // is found; otherwise the whole title bar request is dropped. The actions are
                    // only stored here, not run.
                    pageAbility.updateTextButton(leftDisplay,leftName,rightDisplay,rightName);
                    pageAbility.setLeftAction(leftAction);
                    pageAbility.setRightAction(rightAction);
                    pageAbility.setBackAction(backAction);
                }
            }
        }
    }
}
