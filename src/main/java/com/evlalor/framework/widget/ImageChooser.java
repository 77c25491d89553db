/*
 * Shows a full-screen PopupWindow, inflated from R.layout.image_chooser and anchored to the bottom
 * of the activity's decor view, with camera, media and cancel buttons. Each button hides the popup
 * first and then calls the listener registered for it through the ImageChooserInterface setters.
 * The isClick flag ties the button listeners to the dismiss listener. A dismiss not caused by a
 * button is reported to the cancel listener, so the cancel listener runs once per close either
 * way.
 */
package com.evlalor.framework.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evlalor.framework.R;

public class ImageChooser implements ImageChooserInterface {
    private PopupWindow mPopupWindow;
    private Activity activity;
    private View mRoot;
    private View image_camera;
    private View media;
    private View cancelButton;
    private boolean isClick = false;
    private View.OnClickListener cameraClick;
    private View.OnClickListener mediaClick;
    private View.OnClickListener cancelClick;

    public ImageChooser(Activity activity){
        this.activity = activity;
        mPopupWindow = new PopupWindow(activity);
        // Partly transparent gray fill that lies behind the inflated content over the whole popup,
        // since the popup is sized to match its parent.
        ColorDrawable dw = new ColorDrawable(Color.argb(70,59,59,59));
        mPopupWindow.setBackgroundDrawable(dw);
        // Touches outside do not dismiss the popup. Because initView makes the popup focusable, it
        // takes key input, so a back press reaches onDismiss with isClick false.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        initView();
    }

    /**
     * Called from the constructor. Each of the three views is optional, and a missing id just
     * leaves that button without a listener.
     */
    public void initView(){
        mRoot = LayoutInflater.from(activity).inflate(R.layout.image_chooser,null);
        mRoot.setFocusable(true);
        mPopupWindow.setContentView(mRoot);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        image_camera = mRoot.findViewById(R.id.image_camera);
        media = mRoot.findViewById(R.id.media);
        cancelButton = mRoot.findViewById(R.id.cancelButton);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //如果是黑色半透明背景，点击返回事件会回调到这里 isClick变量控制防止重复代码的执行
                if(!isClick){
                    if(cancelClick!=null){
                        cancelClick.onClick(cancelButton);
                    }
                }
                // Reset on every dismiss so the next close is judged afresh. For a button tap the
                // order is: isClick is set, hide runs, this listener skips cancel, and then the
                // button's own callback runs after the popup is gone.
                isClick = false;
            }
        });
        if(cancelButton!=null){
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClick = true;
                    hide();
                    if(cancelClick!=null){
                        cancelClick.onClick(v);
                    }
                }
            });
        }
        if(image_camera!=null){
            image_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClick = true;
                    hide();
                    if(cameraClick!=null){
                        cameraClick.onClick(v);
                    }
                }
            });
        }
        if(media!=null){
            media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClick = true;
                    hide();
                    if(mediaClick !=null){
                        mediaClick.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void setImageCameraClick(View.OnClickListener onClickListener) {
        this.cameraClick = onClickListener;
    }

    @Override
    public void setMediaClick(View.OnClickListener onClickListener) {
        this.mediaClick = onClickListener;
    }

    @Override
    public void setCancelClick(View.OnClickListener onClickListener) {
        this.cancelClick = onClickListener;
    }

    @Override
    public void show() {
        // Calling show while the popup is already showing does nothing.
        if(mPopupWindow!=null&&!mPopupWindow.isShowing()){
            mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }
    }
    public void hide(){
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }
}
