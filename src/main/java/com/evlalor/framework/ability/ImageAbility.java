/*
 * Lets web content pick a gallery image or take a photo and get its file path back. selectImage or
 * invokeCamera stores a one-shot JavaScript callback and opens the chooser. The outcome returns
 * through onResult, which AbilityManager calls for every activity result. The resulting path goes
 * to the stored callback and also, as a file URI, to any pending upload message on the web view,
 * which is then released. Results that are not OK, or that come with no intent, answer a pending
 * upload message with null.
 */
package com.evlalor.framework.ability;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.evlalor.framework.ability.InstanceHolder.DefaultWebViewHolder;
import com.evlalor.framework.kerkeeapi.KCApiClientUi;
import com.evlalor.framework.utils.ImageChooserUtil;
import com.evlalor.framework.widget.DefaultWebView;

/**
 * 控制图片操作的能力--相册和拍照功能
 */
public class ImageAbility implements Ability,DefaultWebViewHolder,OnResult {
    private Activity baseActivity;
    private DefaultWebView defaultWebView;
    /**
     * Holds the callback from the latest request. A second request made before the result arrives
     * overwrites the first.
     */
    private KCApiClientUi.SelectImageCallbackJS selectImageCallbackJS;

    public ImageAbility(Activity activity){
        baseActivity=activity;
    }

    public ImageAbility(Activity baseActivity,DefaultWebView defaultWebView){
        this.baseActivity = baseActivity;
        this.defaultWebView = defaultWebView;
    }

    /*调用相册*/
    public void selectImage(KCApiClientUi.SelectImageCallbackJS selectImageCallbackJS){
        this.selectImageCallbackJS = selectImageCallbackJS;
        ImageChooserUtil.showImageAndCameraChooser(baseActivity);
    }

    /*调用相机*/
    public void invokeCamera(KCApiClientUi.SelectImageCallbackJS selectImageCallbackJS){
        this.selectImageCallbackJS = selectImageCallbackJS;
        ImageChooserUtil.openCameraChooser(baseActivity);
    }

    /*处理相册返回结果*/
    protected void getImagePickResult(Intent data,DefaultWebView defaultWebView) {
        // An empty path means nothing usable was picked. The pending upload message is then
        // answered with null and released so it is not left waiting.
        String filePath = ImageChooserUtil.getPickImagePath(baseActivity, data);
        if (TextUtils.isEmpty(filePath) && defaultWebView.getUploadMessage() != null) {
            defaultWebView.getUploadMessage().onReceiveValue(null);
            defaultWebView.releaseUploadMessage();
        }
        if (!TextUtils.isEmpty(filePath)) {
            callBackH5(filePath);
            if (defaultWebView.getUploadMessage() != null) {
                if (filePath.startsWith("/")) {
                    filePath = "file://" + filePath;
                }
                defaultWebView.getUploadMessage().onReceiveValue(Uri.parse(filePath));
                defaultWebView.releaseUploadMessage();
            }
        }
    }

    /*处理相机返回结果*/
    protected void getCameraPickResult(Intent data,DefaultWebView defaultWebView) {
        Bitmap bitmap = null;
        // An intent with extras carries the bitmap directly. Otherwise the photo is read from the
        // camera's output file.
        if (data != null && data.getExtras() != null) {
            bitmap = ImageChooserUtil.getCameraBitmap(data);
        }else{
            bitmap = BitmapFactory.decodeFile(ImageChooserUtil.getOutputMediaFileUri(ImageChooserUtil.MEDIA_TYPE_IMAGE).getPath());
        }
        if (bitmap != null) {
            // The bitmap is saved again into the cache under a time-stamped name, and that new
            // path is what both receivers get.
            String filePath  = ImageChooserUtil.saveBitMapToCache(bitmap,"camera"+System.currentTimeMillis());
            callBackH5(filePath);
            if (defaultWebView.getUploadMessage() != null) {
                if (filePath.startsWith("/")) {
                    filePath = "file://" + filePath;
                }
                defaultWebView.getUploadMessage().onReceiveValue(Uri.parse(filePath));
                defaultWebView.releaseUploadMessage();
            }
        }

    }

    public void callBackH5(String filePath){
        // The callback is cleared after use, so a later result without a new request reaches no
        // JavaScript callback.
        if(selectImageCallbackJS != null){
            selectImageCallbackJS.callBackJS(filePath);
            selectImageCallbackJS = null;
        }
    }

    @Override
    public DefaultWebView getDefaultWebView() {
        return defaultWebView;
    }

    @Override
    public void setDefaultWebView(DefaultWebView defaultWebView) {
        this.defaultWebView = defaultWebView;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, but the check below still runs for them, so
        // defaultWebView must be set before any result reaches this ability.
        if(resultCode == Activity.RESULT_OK) {
            //处理结果 这次只是处理了通过文件处理和拍照两种方式，启发，其他地方如果有特殊需求就这么判断
            switch (requestCode) {
                case ImageChooserUtil.REQUEST_CODE_GALLERY:
                    getImagePickResult(data, defaultWebView);
                    break;
                case ImageChooserUtil.REQUEST_CODE_CAMERA:
                    getCameraPickResult(data, defaultWebView);
                    break;
            }
        }
        if (defaultWebView.getUploadMessage() != null) {
            // After a successful pick the message has already been released, so this branch only
            // answers cancelled or empty results.
            if (resultCode != Activity.RESULT_OK || data == null) {
                defaultWebView.getUploadMessage().onReceiveValue(null);
                defaultWebView.releaseUploadMessage();
            }
        }
    }
}
