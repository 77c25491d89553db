/*
 * Forwards each broadcast to an optional IDekUpdate listener. Intents whose extra "a" equals "1"
 * go to updateDgInfo. Every other intent, including one without that extra, gets an error-level
 * log line and triggers onDekUpdate.
 */
package com.evlalor.framework.dekupgrade.dek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evlalor.framework.dekupgrade.IDekUpdate;

/**
 * Dek文件更新广播接收
 */
public class DekUpdateReceiver extends BroadcastReceiver {
    /**
     * onReceive never checks the action, so whatever filter the receiver is registered with
     * decides which intents arrive.
     */
    public static final String UPDATE_DEK_ACTION = "com.evlalor.framework.dekupdate";
    public static final String aInfo = "a";
    public static final String bInfo = "b";
    public static final String cInfo = "c";
    public static final String dInfo = "d";
    public static final String timeInfo = "t";

    /**
     * Null with the no-argument constructor, in which case each broadcast is only logged or
     * ignored.
     */
    private IDekUpdate iDekUpdate;

    public DekUpdateReceiver() {
    }

    public DekUpdateReceiver(IDekUpdate iDekUpdate) {
        this.iDekUpdate = iDekUpdate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String a = intent.getStringExtra(aInfo);
        if(!TextUtils.isEmpty(a)&&a.equals("1")){//1通知更新动态信息，其他为Dek文件更新
            if(iDekUpdate!=null){
                iDekUpdate.updateDgInfo(intent);
            }
        }else{
            Log.e("DekUpdateReceiver","Dek 文件更新,需要刷新ui");
            if (iDekUpdate != null) {
                iDekUpdate.onDekUpdate();
            }
        }
    }
}
