/*
 * A bottom popup with save and cancel buttons, plus a static helper that copies an image file into
 * the system gallery. Cancel dismisses the popup, and the save button's action is left to the
 * caller through getSaveView. Each show anchors the popup to the bottom of the activity window and
 * replays an entry animation on its content. saveImageToGallery reports its outcome with a toast.
 */
package com.evlalor.rpo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import com.evlalor.rpo.R;
import com.evlalor.rpo.utils.DLog;
import com.cyvarex.kercore.task.KCTaskExecutor;

import java.io.File;

public class PicSaveDialog extends PopupWindow {

    private Activity mActivity;
    private Button save, cancel;
    private static final String TAG = "PicSaveDialog";
    private View mRootContainer;

    public PicSaveDialog(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        initView(mActivity);
    }

    private void initView(Activity mActivity) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View root = inflater.inflate(R.layout.dialog_image_save, null);
        save = (Button) root.findViewById(R.id.save);
        cancel = (Button) root.findViewById(R.id.cancel);
        // This container is the view that show animates.
        mRootContainer = root.findViewById(R.id.mRootContainer);
        /**
         * 取消按钮点击监听
         */
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicSaveDialog.this.dismiss();
            }
        });
        setContentView(root);
        // Being focusable, together with a non-null background drawable, lets the popup close on
        // an outside touch or the back key.
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public Button getSaveView() {
        return save;
    }

    public static void saveImageToGallery(final Context context, final File bitmapFile) {

        // A null or missing file shows the failure toast at once, and no task is started.
        if (bitmapFile == null || !bitmapFile.exists()) {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // The insert, the toasts and the broadcast all run in this task; toasts need the main
        // thread.
        KCTaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean error = false;
                try {
                    // insertImage copies the file into the media store under the file's name and
                    // returns the new content URI as text; a null result is turned into an
                    // exception so that both failure paths share the catch below.
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmapFile.getAbsolutePath(), bitmapFile.getName(), null);
                    if (url == null) {
                        throw new IllegalStateException("insertImage returned null");
                    }
                } catch (Exception ex) {
                    error = true;
                    DLog.e("SavePic",ex);
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                }

                // The scan broadcast and the success toast go out only when the insert did not
                // throw and returned a row.
                if (!error) {

                    // 最后通知图库更新
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bitmapFile.getAbsolutePath())));
                    Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private Animation mAnimationIn;

    public void show() {
        // A popup that is already showing is dismissed first, so each call starts a fresh show at
        // the bottom.
        if (isShowing()) {
            dismiss();
        }

        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The animation is loaded once and reused; cancel and clearAnimation reset it so a
        // repeated show plays it from the start.
        if (mAnimationIn == null) {
            mAnimationIn = AnimationUtils.loadAnimation(mActivity, R.anim.pop_selector_in);
        }

        mAnimationIn.cancel();
        mRootContainer.clearAnimation();
        mRootContainer.startAnimation(mAnimationIn);
    }
}
