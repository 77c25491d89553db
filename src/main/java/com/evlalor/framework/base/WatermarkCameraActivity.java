/*
 * Camera screen that saves each shot to one cache file, shows it on a full-screen confirm overlay
 * and returns its path to the caller. onCreate builds the overlay hidden and wires three handlers.
 * The picture callback saves and previews the shot, retake hides the overlay and restarts the
 * camera, and confirm sets RESULT_OK with the path and finishes. setUserWatermark has to be set
 * before a shot for the mask to be drawn into it.
 */
package com.evlalor.framework.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlalor.framework.R;
import com.evlalor.gui.common.activity.BaseCameraActivity;
import com.evlalor.gui.widget.camera.CameraView;
import com.evlalor.gui.widget.camera.MaskHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 水印相机：拍照后显示确认页，开启用户水印时把cameraMaskRoot上的内容画到照片上；确认后以RESULT_OK返回，extra imagePath为照片路径
 */
public class WatermarkCameraActivity extends BaseCameraActivity {

    public static final String IMAGE_PATH = "imagePath";

    /**
     * Off by default, so shots are saved exactly as the camera delivered them.
     */
    private boolean userWatermark = false;
    private View mConfirmView;
    private ImageView mPreviewImg;
    private File mImageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same file is reused for every shot, so each save overwrites the last and the path
        // returned on confirm names whichever shot was saved most recently.
        mImageFile = new File(getCacheDir(), "watermark.jpg");
        mConfirmView = View.inflate(this, R.layout.camera_pic_confirm, null);
        mPreviewImg = (ImageView) mConfirmView.findViewById(R.id.previewImg);
        // Starts hidden and is added over the camera layout at full size; it becomes visible only
        // after a picture has been saved.
        mConfirmView.setVisibility(View.GONE);
        addContentView(mConfirmView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mConfirmView.findViewById(R.id.reTakePic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmView.setVisibility(View.GONE);
                // Restarts the preview so another shot can be taken; the next save overwrites the
                // file.
                cameraView.startCamera();
            }
        });
        mConfirmView.findViewById(R.id.confirmUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(IMAGE_PATH, mImageFile.getAbsolutePath());
                // The caller reads the photo path from the imagePath extra of this result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cameraView.setOnPictureTaken(new CameraView.OnPictureTaken() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // On a failed save the overlay stays hidden and the camera restarts, instead of
                // showing an old image.
                try {
                    savePicture(data);
                    mPreviewImg.setImageBitmap(BitmapFactory.decodeFile(mImageFile.getAbsolutePath()));
                    mConfirmView.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    cameraView.startCamera();
                }
            }
        });
    }

    /**
     * 是否把cameraMaskRoot上的内容作为水印画到照片上
     */
    public void setUserWatermark(boolean userWatermark) {
        this.userWatermark = userWatermark;
    }

    /**
     * Writes the raw camera bytes first. When the watermark is on, MaskHandler reads the file
     * back, and the file is overwritten with a JPEG at quality 90 that combines photo and mask.
     */
    private void savePicture(byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(mImageFile);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (userWatermark) {
            // The mask bitmap takes the mask view's current size in ARGB_8888, so that view must
            // already be laid out with a non-zero size when a picture is taken, since createBitmap
            // rejects zero dimensions.
            Bitmap mask = Bitmap.createBitmap(cameraMaskRoot.getWidth(), cameraMaskRoot.getHeight(), Bitmap.Config.ARGB_8888);
            cameraMaskRoot.draw(new Canvas(mask));
            Bitmap finalImage = new MaskHandler(cameraMaskRoot).buildFinalImage(mImageFile, mask);
            out = new FileOutputStream(mImageFile);
            try {
                finalImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        }
    }
}
