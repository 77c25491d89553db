/*
 * Receiver for activity results that AbilityManager forwards to registered abilities.
 */
package com.evlalor.framework.ability;

import android.content.Intent;

/**
 * activity onResult 监听
 */
public interface OnResult {



    public void onResult(int requestCode,int resultCode,Intent data);//onActivityResult


}
