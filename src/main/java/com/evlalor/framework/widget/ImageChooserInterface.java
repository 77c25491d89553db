/*
 * Contract for the image chooser popup: register the three button callbacks, then call show.
 */
package com.evlalor.framework.widget;

import android.view.View;

public interface ImageChooserInterface {
    public void setImageCameraClick(View.OnClickListener onClickListener);
    public void setMediaClick(View.OnClickListener onClickListener);
    public void setCancelClick(View.OnClickListener onClickListener);
    public void show();
}
