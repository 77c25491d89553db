/*
 * Static helpers for the image flow around a web page. A dialog starts the camera or the gallery,
 * and results come back to the activity under REQUEST_CODE_CAMERA or REQUEST_CODE_GALLERY. The
 * chosen image is then turned into a local path, downscaled and saved as JPEG, and posted as
 * multipart data whose JSON reply parseResult reads. Camera shots go to one fixed external cache
 * file, while gallery picks and compressed copies get timestamped names in the internal cache
 * directory. Failures are printed and turned into null or "" rather than thrown.
 */
package com.evlalor.framework.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.evlalor.framework.FrameWorkEnv;
import com.evlalor.framework.widget.ImageChooser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 相册、拍照、图片压缩与上传
 */
public class ImageChooserUtil {

    public static final int REQUEST_CODE_GALLERY = 1000;
    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Upper bound in pixels for the longer side once compressUriImage has picked its sample size.
     */
    private static final int MAX_IMAGE_SIZE = 1024;
    /**
     * Multipart boundary, used both in the Content-Type header and around the single file part.
     */
    private static final String BOUNDARY = "----KCImageUpload";

    /**
     * 弹出拍照/相册选择框
     */
    public static void showImageAndCameraChooser(final Activity activity) {
        ImageChooser imageChooser = new ImageChooser(activity);
        imageChooser.setImageCameraClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraChooser(activity);
            }
        });
        imageChooser.setMediaClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageChooser(activity);
            }
        });
        imageChooser.show();
    }

    /**
     * 打开相机，照片写入getOutputMediaFileUri(MEDIA_TYPE_IMAGE)，结果码1001
     */
    public static void openCameraChooser(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to this fixed file, so each shot replaces the
        // previous one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(MEDIA_TYPE_IMAGE));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 打开相册，结果码1000
     */
    public static void openImageChooser(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * 拍照输出文件，每次返回同一个Uri
     */
    public static Uri getOutputMediaFileUri(int type) {
        // For MEDIA_TYPE_IMAGE the file is camera_1.jpg in the external cache directory.
        return Uri.fromFile(new File(FrameWorkEnv.getApplication().getExternalCacheDir(), "camera_" + type + ".jpg"));
    }

    /**
     * 相册返回的图片路径，content://的图片先复制到缓存目录
     */
    public static String getPickImagePath(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // file: URIs already name a readable path, so no copy is made; other schemes such as
        // content: are streamed into a cache file.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            // The timestamp keeps repeated picks from overwriting each other.
            File file = new File(activity.getCacheDir(), "pick" + System.currentTimeMillis() + ".jpg");
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            copy(in, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // close tolerates null, so this also runs when opening a stream failed.
            close(in);
            close(out);
        }
    }

    /**
     * 相机在intent里返回的缩略图，没有时读取输出文件
     */
    public static Bitmap getCameraBitmap(Intent data) {
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        // The data extra is used when present; otherwise the photo the camera wrote to the fixed
        // output file is decoded.
        return bitmap != null ? bitmap : BitmapFactory.decodeFile(getOutputMediaFileUri(MEDIA_TYPE_IMAGE).getPath());
    }

    /**
     * 图片以JPEG存入缓存目录，返回文件路径
     */
    public static String saveBitMapToCache(Bitmap bitmap, String name) {
        File file = new File(FrameWorkEnv.getApplication().getCacheDir(), name + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        // The path is returned whether or not the write succeeded.
        return file.getAbsolutePath();
    }

    /**
     * 把图片缩到最长边不超过MAX_IMAGE_SIZE并压缩，返回压缩后文件的路径；无法解码时返回原路径
     */
    public static String compressUriImage(String path) {
        String filePath = path != null && path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits; e.g. 4000x3000 tries 1 (4000), then
        // 2 (2000), then 4 (1000) and stops at 4. An undecodable file leaves the size at -1, so
        // the loop stops at 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            // Undecodable input is handed back unchanged rather than reported as an error.
            return filePath;
        }
        return saveBitMapToCache(bitmap, "compress" + System.currentTimeMillis());
    }

    /**
     * 以multipart/form-data的file字段上传文件，返回响应内容，失败返回""
     */
    public static String uploadFile(String path, String url) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The whole file is buffered in memory before sending.
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            copy(in, data);
            return uploadFile(data.toByteArray(), url);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    public static String uploadFile(byte[] data, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            // Body layout: the opening boundary, part headers naming field file with filename
            // image.jpg and type image/jpeg, a blank line, the raw bytes, then the closing
            // boundary with trailing dashes.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Any status outside 200-299, e.g. 404 or 302, counts as failure.
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            copy(in, response);
            in.close();
            // The reply is decoded as UTF-8.
            return response.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 上传响应中的图片地址（url字段）
     */
    public static String parseResult(String result) {
        try {
            // optString gives "" when there is no url field; input that fails to parse is caught
            // and also gives "".
            return new JSONObject(result).optString("url");
        } catch (Exception e) {
            return "";
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void close(Closeable closeable) {
        // Close errors are printed and swallowed, so cleanup in finally blocks never throws.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
