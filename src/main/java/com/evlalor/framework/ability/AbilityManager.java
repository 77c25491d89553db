/*
 * Keeps a registry of page abilities keyed by string. At construction it is filled with an image,
 * a page and a picker ability, each bound to the host activity and, with the second constructor,
 * to a web view. Callers fetch an ability by key through getAbility and can add or drop entries at
 * any time. The host's lifecycle events and activity results are passed to every registered value
 * that implements the matching interface. The update methods push a new web view, title bar, load
 * view or refresh layout to the values that hold one. All of these walk the same HashMap, whose
 * iteration order is not defined.
 */
package com.evlalor.framework.ability;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.evlalor.framework.ability.InstanceHolder.DefaultWebViewHolder;
import com.evlalor.framework.ability.InstanceHolder.LifeCallBack;
import com.evlalor.framework.ability.InstanceHolder.LoadViewHolder;
import com.evlalor.framework.ability.InstanceHolder.RefreshLayoutHolder;
import com.evlalor.framework.ability.InstanceHolder.TitleBarHolder;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.headtitlebar.ITitleHandler;
import com.evlalor.gui.widget.load.ILoadHandler;
import com.evlalor.gui.widget.refreshlayout.IRefreshLayout;
import com.cyvarex.kercore.debug.KCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面能力管理
 */
public class AbilityManager implements LifeCallBack,OnResult {
    /**
     * Registry keyed by ability name; putting a value under an existing key replaces the earlier
     * ability, including the three defaults.
     */
    private HashMap<String, Ability> abilitys = new HashMap<>();
    //context
    private FragmentActivity baseActivity;
    //相册图片能力
    public static final String IMAGE_HANDLE = "IMAGE_HANDLE";
    //页面能力
    public static final String PAGE_ABILITY = "PAGE_ABILITY";
    //popup picker能力
    public static final String PICKER_PLUGIN = "PICKER_PLUGIN";

    /**
     * Builds the defaults without a web view; abilities that hold one can get it later through
     * updateWebView.
     */
    public AbilityManager(FragmentActivity baseActivity) {
        this.baseActivity = baseActivity;
        initDefaultAbility();
    }

    /**
     * Same three registrations as the single-argument constructor, but each default ability is
     * built with the given web view.
     */
    public AbilityManager(FragmentActivity baseActivity,DefaultWebView defaultWebView) {
        this.baseActivity = baseActivity;
        initDefaultAbilityWithWebView(defaultWebView);
    }

    private void initDefaultAbility() {
        abilitys.put(IMAGE_HANDLE, new ImageAbility(baseActivity));
        abilitys.put(PAGE_ABILITY, new PageAbility(baseActivity));
        abilitys.put(PICKER_PLUGIN, new PickerAbility(baseActivity));
    }
    private void initDefaultAbilityWithWebView(DefaultWebView defaultWebView) {
        abilitys.put(IMAGE_HANDLE, new ImageAbility(baseActivity, defaultWebView));
        abilitys.put(PAGE_ABILITY, new PageAbility(baseActivity, defaultWebView));
        abilitys.put(PICKER_PLUGIN, new PickerAbility(baseActivity, defaultWebView));
    }


    /**
     * 新增能力
     *
     * @param name    插件名称
     * @param ability Ability
     */
    public void addAbility(String name, Ability ability) {
        // Replaces any ability already stored under name. The new one only receives lifecycle,
        // result and holder updates if it implements those interfaces.
        this.abilitys.put(name, ability);
    }

    /**
     * 移除能力
     *
     * @param name 插件名称
     */
    public void removeAbility(String name) {
        // Removing an unknown name does nothing; a removed ability stops receiving lifecycle and
        // result callbacks.
        this.abilitys.remove(name);
    }


    /**
     * 获得能力
     *
     * @param name  能力名称
     * @param clazz 能力class
     * @return 能力
     */
    @SuppressWarnings("unchecked")
    public <T extends Ability> T getAbility(String name, Class<T> clazz) {
        // clazz only fixes T. A name with no entry yields null. The cast is erased, so it cannot
        // throw inside this try; a value of another type fails with ClassCastException where the
        // caller uses it.
        T t = null;
        try {
            t = (T) abilitys.get(name);
        } catch (Exception e) {
            KCLog.e("getAbility", e);
        }
        return t;
    }

    /**
     * 更新WebView
     */
    public void updateWebView(DefaultWebView defaultWebView){
        // Only values implementing DefaultWebViewHolder are touched and the rest are skipped. The
        // three update methods below follow the same pattern for their own holder interface.
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof DefaultWebViewHolder) {
                DefaultWebViewHolder defaultWebViewHolder = ((DefaultWebViewHolder) stringPluginEntry.getValue());
                if (defaultWebViewHolder != null) {
                    defaultWebViewHolder.setDefaultWebView(defaultWebView);
                }
            }
        }
    }

    /**
     * 更新titleHandler
     */
    public void updateTitleHandler(ITitleHandler titleHandler){
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof TitleBarHolder) {
                TitleBarHolder titleBarHolder = ((TitleBarHolder) stringPluginEntry.getValue());
                if (titleBarHolder != null) {
                    titleBarHolder.setTitleHandler(titleHandler);
                }
            }
        }
    }

    /**
     * 更新loadHandler
     */
    public void updateLoadHandler(ILoadHandler loadHandler){
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LoadViewHolder) {
                LoadViewHolder loadViewHolder = ((LoadViewHolder) stringPluginEntry.getValue());
                if (loadViewHolder != null) {
                    loadViewHolder.setLoadHandler(loadHandler);
                }
            }
        }
    }

    /**
     * 更新refreshHandler
     */
    public void updateRefreshHandler(IRefreshLayout refreshLayout){
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof RefreshLayoutHolder) {
                RefreshLayoutHolder refreshLayoutHolder = ((RefreshLayoutHolder) stringPluginEntry.getValue());
                if (refreshLayoutHolder != null) {
                    refreshLayoutHolder.setRefreshLayout(refreshLayout);
                }
            }
        }
    }

    /* 生命周期开始 */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each lifecycle method below forwards the call to every registered LifeCallBack, in map
        // order, and collects no result.
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack != null) {
                    lifeCallBack.onRestoreInstanceState(savedInstanceState);
                }
            }
        }
    }

    @Override
    public void onResume() {
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack != null) {
                    lifeCallBack.onResume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack != null) {
                    lifeCallBack.onPause();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack != null) {
                    lifeCallBack.onSaveInstanceState(outState);
                }
            }
        }
    }

    @Override
    public void onStop() {
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack != null) {
                    lifeCallBack.onStop();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Unlike the other lifecycle calls, this stops at the first LifeCallBack that returns true
        // and reports true, so at most one ability consumes the back press. Which one wins, if
        // several would, depends on map order. It returns false when none consumes it.
        boolean result = false;
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack == null) {
                    continue;
                }
                result = lifeCallBack.onBackPressed();
                if(result){
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onFinish() {
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack != null) {
                    lifeCallBack.onFinish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof LifeCallBack) {
                LifeCallBack lifeCallBack = ((LifeCallBack) stringPluginEntry.getValue());
                if (lifeCallBack != null) {
                    lifeCallBack.onDestroy();
                }
            }
        }
    }

    /* 生命周期结束 */

    /**
     * onActivityResult处理
     */
    @Override
    public void onResult(int requestCode,int resultCode,Intent data){
        // Every OnResult ability receives every activity result, so each must filter by
        // requestCode itself, as ImageAbility does with its gallery and camera codes.
        for (Map.Entry<String, Ability> stringPluginEntry : abilitys.entrySet()) {
            if (stringPluginEntry.getValue() instanceof OnResult) {
                OnResult onResult = ((OnResult) stringPluginEntry.getValue());
                if (onResult != null) {
                    Log.i("PageAbility", "onResult");
                    onResult.onResult(requestCode, resultCode, data);
                }
            }
        }
    }


}
