/*
 * Callback for a retry tap. It receives the view that was tapped.
 */
package com.evlalor.gui.widget.load;

import android.view.View;

public interface IRetryListener {
    void onRetry(View view);
}
