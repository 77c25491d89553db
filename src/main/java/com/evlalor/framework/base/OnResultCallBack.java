/*
 * Receives an activity result: request code, result code and returned Intent.
 */
package com.evlalor.framework.base;

import android.content.Intent;

public interface OnResultCallBack {

    void onResult(int requestCode, int resultCode, Intent data);

}
