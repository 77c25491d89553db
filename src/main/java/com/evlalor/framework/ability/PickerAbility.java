/*
 * Shows popup wheel pickers and reports chosen positions back to JavaScript. Three selector kinds
 * live in separate fields: a single selector built by showPicker, a multi-level one from
 * initMultiPicker and a bound one from initBindPicker. Each builder first cancels a showing
 * instance of its own kind, and cancelSelector closes one visible picker. The init methods only
 * build and return a selector; showing it is left to the caller.
 */
package com.evlalor.framework.ability;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evlalor.framework.ability.InstanceHolder.DefaultWebViewHolder;
import com.evlalor.framework.kerkeeapi.KCApiClientUi;
import com.evlalor.framework.widget.DefaultWebView;
import com.evlalor.gui.widget.popselector.MultiSelector;
import com.evlalor.gui.widget.popselector.SelectState;
import com.evlalor.gui.widget.popselector.Selector;
import com.evlalor.gui.widget.popselector.SelectorChanged;
import com.evlalor.gui.widget.popselector.SelectorCreator;
import com.evlalor.gui.widget.popselector.SingleBindArrayList;
import com.evlalor.gui.widget.popselector.SingleBindingSelector;
import com.evlalor.gui.widget.popselector.SingleSelector;

import java.util.ArrayList;

/**
 * 选择器plugin
 */
public class PickerAbility implements Ability,DefaultWebViewHolder{
    private FragmentActivity activity;
    /**
     * Each field holds the latest selector of its kind, so that selector can be cancelled when it
     * is replaced or by cancelSelector.
     */
    private Selector selector;
    private DefaultWebView defaultWebView;
    private MultiSelector multiSelector;
    private SingleBindingSelector singleBindingSelector;

    public PickerAbility(FragmentActivity activity){
        this.activity = activity;
    }

    public PickerAbility(FragmentActivity activity,DefaultWebView defaultWebView){
        this.activity = activity;
        this.defaultWebView = defaultWebView;
    }

    /**
     * 初始化多级联动picker
     * @param title
     * @param datas
     * @return
     */
    public MultiSelector initMultiPicker(String title, ArrayList<String>... datas){
        // Only a picker that is on screen is cancelled; a hidden previous instance is simply
        // replaced.
        if (multiSelector != null && multiSelector.isShowing()) {
            multiSelector.cancel();
        }
        // When no lists are passed, nothing is built and the previous multiSelector is returned.
        // It may be null or may have just been cancelled.
        if(datas.length > 0){
            multiSelector = (MultiSelector) SelectorCreator.createSelector(activity,SelectorCreator.MULTI_SELECTOR);
            multiSelector.putList(datas);
            if(!TextUtils.isEmpty(title)){
                multiSelector.setTitle(title);
            }
        }
        return multiSelector;
    }

    /**
     * 初始化关联联动picker
     * @param title
     * @param datas
     * @return
     */
    public SingleBindingSelector initBindPicker(String title, SingleBindArrayList... datas){
        // Same pattern as initMultiPicker: when no lists are passed, the old instance, or null, is
        // returned.
        if (singleBindingSelector != null && singleBindingSelector.isShowing()) {
            singleBindingSelector.cancel();
        }
        if(datas.length > 0){
            singleBindingSelector = (SingleBindingSelector) SelectorCreator.createSelector(activity,SelectorCreator.SINGLE_BIND_SELECTOR);
            singleBindingSelector.putBindList(datas);
            if(!TextUtils.isEmpty(title)){
                singleBindingSelector.setTitle(title);
            }
        }
        return singleBindingSelector;
    }

    /**
     * 显示Picker
     * @param callbackJS
     * @param title
     * @param defPosition
     * @param datas
     */
    public void showPicker(final KCApiClientUi.CallbackJS callbackJS,String title, final int[] defPosition, ArrayList<String>... datas){
        // Calling with no list arguments passes an empty array, not null, so a selector is still
        // built and shown; only an explicit null skips everything.
        if(datas != null){
            if (selector != null && selector.isShowing()) {
                selector.cancel();
            }
            // A fresh single selector is built on every call instead of reusing the old one.
            selector = SelectorCreator.createSelector(activity,SelectorCreator.SINGLE_SELECTOR);
            selector.putList(datas);
            if(!TextUtils.isEmpty(title)){
                selector.setTitle(title);
            }
            // Without a default position the wheels start on their first rows.
            if(selector instanceof SingleSelector){
                if(defPosition!=null){
                    ((SingleSelector) selector).setDefaultPosition(defPosition);
                }
                ((SingleSelector) selector).setSelectorOnAllDone(new SingleSelector.SelectorOnAllDone() {
                    @Override
                    public void done(SelectState selectState) {
                        // Confirming sends the selected positions to JavaScript.
                        callbackJS.callBackJS(selectState.getPositions());
                    }
                });
                ((SingleSelector) selector).setOnSelectedListener(new SelectorChanged() {
                    @Override
                    public void onSelectedChanged(SelectState result) {

                    }

                    @Override
                    public void onSelectedDone(SelectState result) {

                    }

                    @Override
                    public void onSelectedCancel() {
                        // Cancelling answers JavaScript with null, which tells it apart from a
                        // confirmed selection.
                        callbackJS.callBackJS(null);
                    }
                });
            }
            // The selector is anchored to the activity's root decor view, so it is placed against
            // the whole window.
            selector.show(activity.getWindow().getDecorView());
        }
    }

    public boolean cancelSelector(){
        boolean result = false;
        // Checks the single, then the multi, then the bound selector, and cancels only the first
        // one showing. It returns true if a picker was closed and false if none was visible.
        if(selector != null && selector.isShowing()){
            selector.cancel();
            result = true;
        }else if(multiSelector!=null && multiSelector.isShowing()){
            multiSelector.cancel();
            result = true;
        }else if(singleBindingSelector != null && singleBindingSelector.isShowing()){
            singleBindingSelector.cancel();
            result = true;
        }
        return result;
    }

    @Override
    public DefaultWebView getDefaultWebView() {
        return defaultWebView;
    }

    @Override
    public void setDefaultWebView(DefaultWebView defaultWebView) {
        this.defaultWebView = defaultWebView;
    }
}
