/*
 * Shows a full-width popup anchored to the bottom of an activity with save and cancel buttons, and
 * offers a static helper that copies an image file into the system gallery. The constructor
 * inflates the layout and wires cancel to dismiss. The save button gets no handler here, so
 * callers fetch it with getSaveView and attach their own. show replays a slide-in animation on the
 * root container each time it is called.
 */
package com.evlalor.gui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evlalor.gui.R;

import java.io.File;

public class PicSaveDialog extends PopupWindow {
    private static final String TAG = "PicSaveDialog";
    private Button save;
    private Button cancel;
    /**
     * Held to reach the window's decor view for anchoring, and as the context for loading the
     * animation.
     */
    private Activity mActivity;
    /**
     * Loaded on the first show and reused afterwards.
     */
    private Animation mAnimationIn;
    private View mRootContainer;

    public PicSaveDialog(Activity activity){
        super(activity);
        this.mActivity = activity;
        initView(activity);
    }

    /**
     * 初始化pop的view
     */
    private void initView(Activity activity) {
        // Inflated with a null parent because setContentView below hands the view to the popup,
        // which supplies its own container.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_image_save, null);
        save = (Button) contentView.findViewById(R.id.save);
        cancel = (Button) contentView.findViewById(R.id.cancel);
        mRootContainer = contentView.findViewById(R.id.mRootContainer);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable popup close on outside touches and the back
        // key.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 获取save view
     */
    public Button getSaveView() {
        // Returns the save button with no listener attached, so callers set its click handler.
        return save;
    }


    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(final Context context, final File bitmapFile) {
        // Stops before posting anything when the file is null or missing, and shows the failure
        // toast at once.
        if (bitmapFile == null || !bitmapFile.exists()) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
           return;
        }

        // Posting to the main looper runs the insert and every toast on the UI thread, even when
        // this is called from a worker thread, so the media insert also runs on that thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isError = false;
                try {
                    // insertImage copies the file into the media store under the file's name with
                    // no description, and returns the new entry's URI string or null on failure.
                    String insertedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmapFile.getAbsolutePath(),
                            bitmapFile.getName(), null);
                    if (insertedUri == null) {
                        isError = true;
                        Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // The flag makes sure the scan broadcast and the success toast only happen
                    // when insertImage neither threw nor returned null.
                    isError = true;
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                }

                if (!isError) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bitmapFile.getAbsolutePath())));
                    Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    public void show() {
        //如果已经显示,则dismiss
        if (isShowing()) {
            // Dismissing first lets a repeated call show the popup again and replay the entry
            // animation.
            dismiss();
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (mAnimationIn == null) {
            mAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.pop_selector_in);
        }
        // Cancelling the shared animation and clearing the container's current one makes the
        // slide-in restart from its first frame on every show.
        mAnimationIn.cancel();
        mRootContainer.clearAnimation();
        mRootContainer.startAnimation(mAnimationIn);
    }

}
