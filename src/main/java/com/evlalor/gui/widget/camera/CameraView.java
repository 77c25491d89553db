/*
 * Camera preview widget on the android.hardware.Camera API. It inflates a layout holding a
 * SurfaceView, and SurfaceCallback opens the back camera (or the front one if there is no back
 * camera) when the surface appears, applies picture settings when the surface changes, and
 * releases the camera when it goes away. The camera and parameters fields are shared by every
 * method, so flash, preview and capture calls do nothing until a camera is open. hasInit marks a
 * running preview; each capture clears it, and startCamera must be called to preview again.
 */
package com.evlalor.gui.widget.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evlalor.gui.R;

/**
 * 摄像控件
 * 
 * 1.提供开关闪光灯及拍照方法 2.提供前置 后置摄像头的切换 3.回调提供拍照时候的数据
 */
@SuppressWarnings("deprecation")
public class CameraView extends RelativeLayout
{
	public interface OnPictureTaken extends Camera.PictureCallback {
	}

	private SurfaceView surfaceView;
	private Camera camera;

	private OnPictureTaken onPictureTaken;

	private int quality = 100;
	private int picQualityWidth = 1024;
	private int picQualitHeight = 768;

	private Camera.Parameters parameters = null;

	/**
	 * 前置/后置摄像头
	 */
	private boolean isBackCamera = true;

	/**
	 * Cleared while an autofocus request is pending, so takePic starts no second capture until
	 * focusing finishes.
	 */
	private boolean shouldTakePicture = true;

	/**
	 * True between a preview start (surfaceCreated, startCamera) and the next capture or
	 * stopCamera; takePic and the camera key require it.
	 */
	private boolean hasInit = false;

	public CameraView(Context context)
	{
		super(context);
		init();
	}

	public CameraView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public boolean isBackCamera()
	{
		return isBackCamera;
	}

	/**
	 * With FOCUS_MODE_AUTO it focuses first and captures only if focusing succeeds; in any other
	 * mode it captures at once and callBack is never called.
	 */
	public void takePic(final TakePicCallBack callBack)
	{
		if (!hasInit)
		{
			return;
		}
		if (camera != null && onPictureTaken != null)
		{

			if (shouldTakePicture)
			{
				if (parameters.getFocusMode().equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_AUTO))
				{
					shouldTakePicture = false;
					camera.autoFocus(new Camera.AutoFocusCallback() {

						@Override
						public void onAutoFocus(boolean success, Camera camera)
						{
							// If focusing fails, no picture is taken, hasInit stays true, and the
							// caller gets callBack(false) and may try again.
							if (success)
							{
								// The camera stops its preview after takePicture, so hasInit is
								// cleared until startCamera restarts it.
								hasInit = false;
								camera.takePicture(null, null, onPictureTaken);
							}
							if (callBack != null)
							{
								callBack.CallBack(success);
							}
							shouldTakePicture = true;
						}
					});
				}
				else
				{
					hasInit = false;
					camera.takePicture(null, null, onPictureTaken);
				}
			}

		}
	}

	/**
	 * 打开闪光灯
	 */
	public void turnOnFlashLight()
	{
		if (parameters != null && camera != null)
		{
			// Uses the parameters last read in surfaceChanged or switchCamera and sends them back
			// in full, so the settings made there are resent too.
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
		}

	}

	/**
	 * 关闭闪光灯
	 */
	public void turnOffFlashLight()
	{
		if (parameters != null && camera != null)
		{
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}

	}

	/**
	 * 开启相机预览
	 */
	public void startCamera()
	{
		if (camera != null)
		{
			// Also resumes the preview after a capture, since a capture stops it.
			camera.startPreview();
			hasInit = true;
		}
	}

	/**
	 * 关闭/暂停相机预览
	 */
	public void stopCamera()
	{
		if (camera != null)
		{
			camera.stopPreview();
			hasInit = false;
		}
	}

	public void init()
	{
		// Each call inflates another copy of camera_view into this layout; the camera itself is
		// opened later, by SurfaceCallback.
		inflate(getContext(), R.layout.camera_view, this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置类型
		surfaceView.getHolder().setFixedSize(170, 155); // 设置分辨率
		surfaceView.getHolder().setKeepScreenOn(true); // 屏幕常亮
		surfaceView.getHolder().addCallback(new SurfaceCallback());
	}

	public void setOnPictureTaken(OnPictureTaken onPictureTaken)
	{
		this.onPictureTaken = onPictureTaken;
	}

	/**
	 * 映射手机拍摄按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_CAMERA:
			// Repeats from a held key are ignored, so one press gives at most one capture; this
			// path skips autofocus.
			if (camera == null || event.getRepeatCount() != 0)
			{
				break;
			}
			if (onPictureTaken != null && hasInit && shouldTakePicture)
			{
				hasInit = false;
				camera.takePicture(null, null, onPictureTaken);
			}
		}
		// The event is passed to the superclass whether or not a picture was taken.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换前置/后置摄像头
	 */
	public void switchCamera()
	{
		// The current camera is stopped and released before the other is opened, configured and
		// previewed; isBackCamera flips only when that whole sequence succeeds.
		if (isBackCamera)
		{
			// 前置摄像头
			int camersFrontId = findFrontCamera();
			if (camersFrontId == -1)
			{
				Toast.makeText(getContext(), "未发现前置摄像头!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				try
				{
					// Camera.open(int) and the camera index lookup need API level 9 or later.
					if (Build.VERSION.SDK_INT >= 9)
					{
						camera.stopPreview();
						camera.release();
						camera = null;
						camera = Camera.open(camersFrontId);
						// 设置参数
						parameters = camera.getParameters();
						// The front camera gets only picture size and JPEG quality; its focus and
						// flash modes stay as the camera reports them.
						parameters.setPictureSize(this.picQualityWidth, picQualitHeight);
						parameters.setJpegQuality(quality);
						camera.setParameters(parameters);
						camera.setPreviewDisplay(surfaceView.getHolder());
						camera.setDisplayOrientation(getFrontPreviewDegree((Activity) getContext()));
						camera.startPreview();
						isBackCamera = false;
					}
				}
				catch (Exception e)
				{
					// A failure at any step is printed and leaves isBackCamera unchanged.
					e.printStackTrace();
				}

			}
		}
		else
		{
			// 后置摄像头
			int cameraBackId = findBackCamera();
			if (cameraBackId == -1)
			{
				Toast.makeText(getContext(), "未发现后置摄像头!", Toast.LENGTH_SHORT).show();
			}
			else
			{

				try
				{
					if (Build.VERSION.SDK_INT >= 9)
					{
						camera.stopPreview();
						camera.release();
						camera = null;
						camera = Camera.open(cameraBackId);
						// 设置参数
						parameters = camera.getParameters();
						parameters.setPictureSize(this.picQualityWidth, picQualitHeight);
						parameters.setJpegQuality(quality);
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						camera.setParameters(parameters);
						camera.setPreviewDisplay(surfaceView.getHolder());
						camera.setDisplayOrientation(getBackPreviewDegree((Activity) getContext()));
						camera.startPreview();
						isBackCamera = true;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * 是否支持前置摄像头
	 * 
	 * @return -1 不支持
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findFrontCamera()
	{
		// Returns the first index from 0 to getNumberOfCameras() - 1 whose camera faces the user,
		// reusing one CameraInfo, or -1 if there is none.
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number
		for (int camIdx = 0; camIdx < cameraCount; camIdx++ )
		{
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
				return camIdx;
			}
		}
		return -1;
	}

	/**
	 * 是否支持后置摄像头
	 * 
	 * @return -1 不支持
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int findBackCamera()
	{
		// Same scan as findFrontCamera, matching back-facing cameras.
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number
		for (int camIdx = 0; camIdx < cameraCount; camIdx++ )
		{
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			{
				// 代表摄像头的方位，CAMERA_FACING_FRONT前置 CAMERA_FACING_BACK后置
				return camIdx;
			}
		}
		return -1;
	}

	// 适配后置摄像头的预览角度
	public static int getBackPreviewDegree(Activity activity)
	{
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		// Maps display rotation r to (90 - r + 360) % 360: ROTATION_0 gives 90, ROTATION_90 gives
		// 0, ROTATION_180 gives 270, ROTATION_270 gives 180.
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation)
		{
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	// 适配前置摄像头的预览角度
	public static int getFrontPreviewDegree(Activity activity)
	{
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation)
		{
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback
	{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			try
			{
				// Runs after surfaceCreated on each size or format change; it rereads the
				// parameters and asks for a 1024x768 JPEG at quality 100 with auto focus and auto
				// flash. Any exception, such as from a null camera or a rejected setting, is only
				// logged.
				parameters = camera.getParameters();
				parameters.setPictureSize(picQualityWidth, picQualitHeight);
				parameters.setJpegQuality(quality);
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				camera.setParameters(parameters);
			}
			catch (Exception e)
			{
				Log.e("CameraView", e.toString());
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			try
			{
				// Prefers the back camera and falls back to the front one when there is no back
				// camera.
				int cammeraIndex = findBackCamera();
				if (cammeraIndex == -1)
				{
					// 没有后置则尝试打开前置
					cammeraIndex = findFrontCamera();
				}
				if (Build.VERSION.SDK_INT >= 9)
				{
					camera = Camera.open(cammeraIndex);
					// Scans for the back camera again to record which of the two was opened.
					isBackCamera = cammeraIndex == findBackCamera();
				}
				camera.setPreviewDisplay(holder);
				// The back-camera rotation table is applied whichever camera was opened.
				camera.setDisplayOrientation(getBackPreviewDegree((Activity) getContext()));
				camera.startPreview();
				hasInit = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			if (camera != null)
			{
				// Setting camera to null makes flash, start, stop and capture calls do nothing
				// until surfaceCreated opens a camera again.
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * Reports whether autofocus succeeded; only the autofocus path of takePic calls it.
	 */
	public interface TakePicCallBack {
		public void CallBack(boolean success);
	}

}
