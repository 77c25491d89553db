/*
 * Static helpers that decode, downscale, re-encode, crop and save Android bitmaps, plus a rewrite
 * of size tokens in image URLs. File-based methods decode through decodeSampledBitmapFromResource,
 * which reads the image bounds first, picks a sampling factor with calculateInSampleSize and only
 * then decodes pixels. compressImage and compressImageTo both write to the same "compressed.jpg"
 * in the app cache directory, so each call replaces the previous result. Scaling methods share
 * getScaleSize to fit an image inside a target box while keeping its aspect ratio. Most failures,
 * including OutOfMemoryError, are logged through DLog and turned into a null or empty result.
 */
package com.evlalor.rpo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.evlalor.rpo.JZAppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

    public static final String TAG = "ImageUtil";

    /**
     * Encodes as PNG, a lossless format, so the quality value has no effect on the output; when
     * iscycel is true the source bitmap is recycled after encoding, and the caller must not draw
     * or read it afterwards.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean iscycel) {// bitmap转字节
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (iscycel) {
            bitmap.recycle();
        }
        byte[] byteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            DLog.e(TAG, e);
        }
        return byteArray;
    }


    /**
     * 把图片存在本地目录中
     *
     * @param fileName 图片的命名
     */
    public static String saveBitMapToCache(Bitmap mBitmap, String fileName) {
        // A null or empty name returns "", the same value returned when the file cannot be opened,
        // so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        File file = new File(JZAppConfig.getAppContext().getCacheDir(), String.format("%s.jpeg", fileName));

        FileOutputStream fOut = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            fOut = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            // The path is returned before the finally block runs, but the stream is still flushed
            // and closed before the caller receives it.
            return file.toString();
        } catch (FileNotFoundException e) {
            DLog.e(TAG, e);
        } finally {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    DLog.e(TAG, e);
                }
            }
        }

        return "";
    }

    /**
     * 压缩图片
     *
     * @param filePath  图片的本地路径
     * @param targetWid 压缩到的宽度
     * @param targetHei 压缩上的高度
     */
    public static File compressImage(String filePath, int targetWid, int targetHei) {
        OutputStream os = null;
        try {
            Bitmap bm = decodeSampledBitmapFromResource(filePath, targetWid, targetHei);
            // The fixed name is shared with compressImageTo, so a later call from either method
            // overwrites this file.
            File result = new File(JZAppConfig.getAppContext().getCacheDir(), "compressed.jpg");
            if (result.exists()) {
                result.delete();
            }
            os = new FileOutputStream(result);
            // If decoding failed, bm is null and this line throws a NullPointerException; the
            // catch below logs it and the method returns null.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            return result;
        } catch (Exception e) {
            DLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            DLog.e(TAG, e);
        } finally {
            StreamUtil.closeStream(os);
        }

        return null;
    }

    /**
     * 压缩图片
     *
     * @param filePath  图片的本地路径
     * @param targetWid 压缩到的宽度
     * @param targetHei 压缩上的高度
     */
    public static File compressImageTo(String filePath, int howMuchKB, int targetWid, int targetHei) {
        // Zero means the default limit of 100 KB; negative values are not adjusted.
        if (howMuchKB == 0) {
            howMuchKB = 100;
        }
        OutputStream os = null;
        try {
            Bitmap bm = decodeSampledBitmapFromResource(filePath, targetWid, targetHei);
            File result = new File(JZAppConfig.getAppContext().getCacheDir(), "compressed.jpg");
            if (result.exists()) {
                result.delete();
            }
            os = new FileOutputStream(result);

            if (bm != null) {
                //压缩图片
                int quality = 100;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                // Size is measured in whole KB by integer division, so with a 100 KB limit a
                // 103,000-byte result gives 100 and passes; each pass re-encodes from the decoded
                // bitmap at 10 points lower quality.
                while (baos.toByteArray().length / 1024 > howMuchKB) {    //循环判断如果压缩后图片是否大于howMuchKB,大于继续压缩
                    baos.reset();//重置baos即清空baos
                    quality -= 10;//每次都减少10
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
                }
                // Nothing was written to the first stream, so it is closed and the file is
                // reopened to receive only the final bytes.
                os.close();

                os = new FileOutputStream(result);
                os.write(baos.toByteArray());

                os.flush();
                baos.close();

                // The bitmap was decoded inside this method, so recycling it here frees memory the
                // caller never sees.
                bm.recycle();

            }
            os.close();
            // When decoding failed, the empty file created above is left in place and null is
            // returned.
            return bm != null ? result : null;
        } catch (Exception e) {
            DLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            DLog.e(TAG, e);
        } finally {
            StreamUtil.closeStream(os);
        }

        return null;
    }

    /**
     * 压缩图片
     *
     * @param srcBmp    需要压缩的图片
     * @param howMuchKB 压缩到的大小(KB)
     */
    public static Bitmap compressBmpTo(Bitmap srcBmp, int howMuchKB) {
        if (howMuchKB == 0) {
            howMuchKB = 100;
        }

        Bitmap image = srcBmp;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The quality > 0 check bounds the loop at eleven encodes (100, 90, … 0); at quality 0 the
        // last result is kept even if it is still over the limit.
        while (baos.toByteArray().length / 1024 > howMuchKB && quality > 0) {    //循环判断如果压缩后图片是否大于howMuchKB,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        // Returns a new bitmap decoded from the JPEG bytes, so it carries the compression
        // artifacts; srcBmp itself is not changed or recycled.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromResource(String filePath,
                                                         int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; it
            // consumes the stream, which is why the file is opened again before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            StreamUtil.closeStream(inputStream);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth,
                    reqHeight);
            // Decode bitmap withinSampleSize set
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32 * 1024];
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            inputStream = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(),
                    null, options);

        } catch (OutOfMemoryError e) {
            DLog.e(TAG, e);
        } catch (Exception e) {
            DLog.e(TAG, e);
        } finally {
            StreamUtil.closeStream(inputStream);
        }

        // Null whenever the file is missing, unreadable or too large to decode.
        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Sampling only happens when a side exceeds its target and is based on the shorter side: a
        // 4000x3000 image with a 800x600 request takes the height branch and gives round(3000/600)
        // = 5.
        if (height > reqHeight || width > reqWidth) {
            // Use the ratio of the shorter side to its requested size
            final int heightRatio;
            final int widthRatio;
            if (width > height) {
                heightRatio = Math.round((float) height / (float) reqHeight);
                inSampleSize = heightRatio;
            } else {
                widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = widthRatio;
            }
        }

        return inSampleSize;
    }

    public static Bitmap takeScreenshot(View view, int targetWidth,
                                        int targetHeight) {
        if (view == null) {
            return null;
        }

        OutputStream os = null;
        Bitmap bm = null;
        try {
            // The drawing cache is enabled only for the capture; if it is unavailable, such as for
            // a view that was never laid out, the resulting exception returns null.
            view.setDrawingCacheEnabled(true);
            bm = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            int[] size = getScaleSize(bm.getWidth(), bm.getHeight(),
                    targetWidth, targetHeight);
            bm = Bitmap.createScaledBitmap(bm, size[0], size[1], true);
        } catch (Exception e) {
            DLog.e("common", e);
            return null;
        } finally {
            StreamUtil.closeStream(os);
        }

        return bm;
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int targetWidth,
                                         int targetHeight) {
        int[] size = getScaleSize(bitmap.getWidth(), bitmap.getHeight(),
                targetWidth, targetHeight);
        return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
    }

    private static int[] getScaleSize(int oWidth, int oHeight, int nWidth,
                                      int nHeight) {
        int width = oWidth;
        int height = oHeight;
        // Images already inside the box are returned at their own size, never enlarged; for
        // 1000x500 into 400x400 the target ratio 1.0 is not above 2.0, so the result is 400x200.
        if (width > nWidth || height > nHeight) {
            float origionRatio = (float) oWidth / oHeight;
            float targetRatio = (float) nWidth / nHeight;
            if (targetRatio > origionRatio) {
                height = nHeight;
                width = (int) (height * origionRatio);
            } else {
                width = nWidth;
                height = (int) (width / origionRatio);
            }
        }
        return new int[]{width, height};
    }

    /**
     * 把图片变成圆角
     *
     * @param bitmap 需要修改的图片
     * @return 圆角图片
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = null;
        try {

            int oWidth = bitmap.getWidth();
            int oHeight = bitmap.getHeight();

            int outputWH = 0;

            float roundPx = 0.0f;
            float left = 0.0f;
            float top = 0.0f;
            float right = 0.0f;
            float bottom = 0.0f;

            float dst_left = 0.0f;
            float dst_top = 0.0f;
            float dst_right = 0.0f;
            float dst_bottom = 0.0f;

            // Both branches take a square with the side of the shorter dimension; a tall image
            // keeps its top square, a wide one keeps its horizontal center.
            if (oWidth <= oHeight) {
                outputWH = oWidth;
                roundPx = oWidth / 2;

                left = 0.0f;
                top = 0.0f;
                right = oWidth;
                bottom = oWidth;

                dst_left = 0.0f;
                dst_top = 0.0f;
                dst_right = oWidth;
                dst_bottom = oWidth;

            } else {
                outputWH = oHeight;
                roundPx = oHeight / 2;

                // The subtraction and halving are integer operations before the float conversion:
                // for 301x200 the clip is 50, giving a source of 50..251 by 0..200.
                float clip = (oWidth - oHeight) / 2;

                left = clip;
                right = oWidth - clip;
                top = 0;
                bottom = oHeight;
                // Overwriting oWidth makes the output bitmap square in the wide case as well.
                oWidth = oHeight;

                dst_left = 0;
                dst_top = 0;
                dst_right = oHeight;
                dst_bottom = oHeight;
            }

            output = Bitmap.createBitmap(oWidth, outputWH,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect src = new Rect((int) left, (int) top, (int) right,
                    (int) bottom);
            final Rect dst = new Rect((int) dst_left, (int) dst_top,
                    (int) dst_right, (int) dst_bottom);
            final RectF rectF = new RectF(dst);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            // A rounded rectangle whose radius is half the side is a filled circle; with SRC_IN
            // set next, the bitmap is drawn only where that circle is opaque, leaving the corners
            // transparent.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);

        } catch (OutOfMemoryError e1) {
            DLog.e(TAG, e1);
        } catch (Exception e1) {
            DLog.e(TAG, e1);
        }

        return output;
    }

    /**
     * Works only for URLs with exactly two underscores: "a_100-100_b.jpg" with 200 and 150 becomes
     * "a_200-150_b.jpg"; other URLs are returned unchanged, and the underscores dropped by split
     * are added back around the new middle part.
     */
    public static String changeWidthHeight(String imgurl, int width, int height) {

        if (TextUtils.isEmpty(imgurl)) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();

        String[] arr = imgurl.split("_");

        if (arr.length == 3) {
            arr[1] = "_" + width + "-" + height + "_";
        } else {
            return imgurl;
        }

        for (String urlStr : arr) {
            stringBuffer.append(urlStr);
        }

        return stringBuffer.toString();
    }

}
