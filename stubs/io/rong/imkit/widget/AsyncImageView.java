// Stand-in for the RongCloud IM kit (not served by any registry): a portrait view that shows the
// default drawable and, once the app has set up Universal Image Loader, loads the portrait URL.
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAvatar(String imageUri, int defaultResId) {
		setImageResource(defaultResId);
		if (!TextUtils.isEmpty(imageUri) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(imageUri, this);
		}
	}
}
