/*
 * Lets callers drive a load-state view: pass it a LoadState, set the retry and failure callbacks
 * and a top margin, and reach its state image and text.
 */
package com.evlalor.gui.widget.load;

import android.widget.ImageView;
import android.widget.TextView;

public interface ILoadHandler {

    void setMarginTop(int top,boolean isDip);

    void setOnFailedListener(DefaultLoadView.OnFailedListener onFailedListener);

    void setRetryListener(IRetryListener iRetryListener);

    void updateLoadState(LoadState status);

    ImageView getStateImageView();

    TextView getStateTextView();

}
