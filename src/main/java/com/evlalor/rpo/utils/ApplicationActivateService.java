/*
 * Reports app activation to the server and keeps a local activation marker. applyActivate posts a
 * hashed device identifier. The reply toggles UCenterDataManger's activate flag: false after a
 * "200" code and true after a network error, and AccessTokenUtil reads this flag to decide whether
 * to post again. checkUploadActivate looks for a "dmActivate" marker in three places: system
 * settings, a file in internal storage, and a file on external storage. Private helpers can write
 * "activate" to those same three places.
 */
package com.evlalor.rpo.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.config.JZUrlConfig;
import com.evlalor.rpo.data.ucenter.UCenterDataManger;
import com.evlalor.rpo.push.Md5;
import com.evlalor.rpo.service.impl.BaseServiceImpl;
import com.cyvarex.kernet.http.KCHttpRequest;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.http.base.KCHeaderGroup;
import com.cyvarex.kernet.http.base.KCStatusLine;
import com.cyvarex.kernet.http.error.KCNetError;
import com.cyvarex.kernet.http.listener.KCHttpListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationActivateService extends BaseServiceImpl {

    /**
     * Lazily created on the first getInstance call and kept for the life of the process.
     */
    private static ApplicationActivateService activateService;
    private final static String TAG = ApplicationActivateService.class.getName();
    private ApplicationActivateService() {}

    public static ApplicationActivateService getInstance() {
        if (activateService == null) {
            activateService = new ApplicationActivateService();
        }

        return activateService;
    }

    public void applyActivate(){
        postActivate();
    }

    /**
     * Builds a one-field JSON body. If putting muid fails, the error is logged and no request is
     * sent, so the activate flag keeps its previous value.
     */
    private void postActivate(){
        String url = JZUrlConfig.setActivate();
        JSONObject jsonObj = new JSONObject();
        try {
            // muid is the result of Md5.md5s applied to whatever DeviceUtil.getDeviceImei returns
            // for the application.
            String muid = Md5.md5s(DeviceUtil.getDeviceImei(JZApplication.getInstance()));
            jsonObj.put("muid",muid);
        }catch (JSONException e){
            DLog.e(TAG, e);
            return;
        }
        // Two listeners are passed: the result listener handles parsed JSON replies, and the
        // transport listener reacts only to errors, with empty header and completion hooks.
        requestByPost(url, jsonObj, new KCHttpResult.KCHttpResultListener<JSONObject>() {
            @Override
            public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult) {
                if (aResult != null) {
                    try {
                        String code = aResult.getString("code");
                        // Only a code equal to "200" clears the flag, which stops
                        // AccessTokenUtil's existing-token branch from posting again. Any other
                        // code leaves the flag unchanged, and a missing code throws JSONException,
                        // which is printed.
                        if ("200".equals(code)) {
                            //写入成功
                            UCenterDataManger.getInstance().setAppActivate(false);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }, new KCHttpListener() {

            @Override
            public void onResponseHeaders(KCStatusLine aStatusLine, KCHeaderGroup aHeaderGroup) {
            }

            @Override
            public void onHttpComplete(KCHttpRequest<?> aHttpRequest, KCHttpResponse aHttpResponse) {
            }

            @Override
            public void onHttpError(KCNetError aNetError) {
                // Setting the flag to true makes the next checkDeviceToken on a device that
                // already has a token post activation again.
                UCenterDataManger.getInstance().setAppActivate(true);
            }
        });
    }

    /**
     * Checks the three locations in order and reports true only when none of them holds a marker.
     */
    public boolean checkUploadActivate(){
        // Trace: with no settings value, no internal file and no external file, the three calls
        // give false, true and true, so the result is true. A marker in any one location gives
        // false.
        if( !checkSettingActivate() && checkDirActivate() && checkExtDirActivate() ){
            return true;
        }
        return false;
    }

    private boolean checkSettingActivate(){
        // Settings.System.getString returns null when the key is absent, and TextUtils.isEmpty
        // treats null as empty, so this returns false.
        String deviceToke = Settings.System.getString(JZApplication.getInstance().getApplicationContext().getContentResolver(), "dmActivate");
        return !TextUtils.isEmpty(deviceToke);
    }

    private boolean checkDirActivate(){
        return TextUtils.isEmpty(getDirActivate(JZApplication.getInstance().getApplicationContext()));
    }

    private boolean checkExtDirActivate(){
        return TextUtils.isEmpty(getExtDirActivate());
    }

    /**
     * Reads only the first line of the file at getDeviceDir's path. A missing path or file, or a
     * failure before the read, leaves "" as the result.
     */
    private String getDirActivate(Context context){
        String tokenPath = getDeviceDir(context);
        String deviceToken = "";
        if(!TextUtils.isEmpty(tokenPath)){
            File file = new File(tokenPath);
            if(file.exists()){
                FileReader fileReader = null;
                BufferedReader bufferedReader = null;
                try {
                    fileReader = new FileReader(file);
                    bufferedReader = new BufferedReader(fileReader);
                    // readLine returns null for an empty file, so deviceToken can be null; the
                    // caller's TextUtils.isEmpty counts that as no marker.
                    String line = bufferedReader.readLine();
                    deviceToken = line;
                    bufferedReader.close();
                    fileReader.close();
                }catch (Exception e){
                    // On failure, both readers are closed here because the normal close calls were
                    // skipped; errors from closing are printed and swallowed.
                    try {
                        if(fileReader!=null){
                            fileReader.close();
                        }
                        if(bufferedReader!=null){
                            bufferedReader.close();
                        }
                    }catch (IOException ioException){
                        ioException.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }
        return deviceToken;
    }

    /**
     * Reads the first line of a file named dmActivate inside the external dmActivate directory,
     * for example "<external storage>/dmActivate/dmActivate". When storage is not mounted the path
     * is empty and "" is returned.
     */
    private String getExtDirActivate(){
        String tokenPath = getExtDeviceDir();
        String deviceToken = "";
        if(!TextUtils.isEmpty(tokenPath)){
            File file = new File(tokenPath, "dmActivate");
            if(file.exists()){
                FileReader fileReader = null;
                BufferedReader bufferedReader = null;
                try {
                    fileReader = new FileReader(file);
                    bufferedReader = new BufferedReader(fileReader);
                    String line = bufferedReader.readLine();
                    deviceToken = line;
                    bufferedReader.close();
                    fileReader.close();
                }catch (Exception e){
                    try {
                        if(fileReader!=null){
                            fileReader.close();
                        }
                        if(bufferedReader!=null){
                            bufferedReader.close();
                        }
                    }catch (IOException ioException){
                        ioException.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }
        return deviceToken;
    }

    /**
     * Returns "<filesDir>/dmActivate", which names the marker file itself, or null when there is
     * no context or files directory; callers check for empty before using it.
     */
    private static String getDeviceDir(Context context) {
        String path = null;
        if (context != null) {
            if (context.getFilesDir() != null) {
                path = context.getFilesDir().getAbsolutePath() + "/dmActivate";
            }
        }
        return path;
    }

    /**
     * Environment.getExternalStorageState returns "mounted" only when external storage can be read
     * and written; in any other state the empty path makes readers and writers skip that location.
     */
    private static String getExtDeviceDir() {
        String path = "";
        if ("mounted".equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dmActivate/";
        }
        return path;
    }

    private void installActivate(){
        installSettingActivate(JZApplication.getInstance().getApplicationContext(),"activate");
        installDirActivate(JZApplication.getInstance().getApplicationContext(),"activate");
        installExtDirActivate("activate");
    }

    /**
     * Writing to system settings needs the WRITE_SETTINGS permission; without it, putString throws
     * SecurityException, which is caught, and false is returned.
     */
    private boolean installSettingActivate(Context context, String deviceToken) {
        boolean resultFlag = false;
        try {
            resultFlag = Settings.System.putString(context.getContentResolver(), "dmActivate", deviceToken);
        }catch(SecurityException securityException){
            securityException.printStackTrace();
        }
        return resultFlag;
    }


    /**
     * Any earlier marker file is deleted before the token is written, and the method returns
     * quietly when there is no internal path.
     */
    private void installDirActivate(Context context, String deviceToken){
        FileWriter fileWriter = null;
        String tokenPath = getDeviceDir(context);
        if(TextUtils.isEmpty(tokenPath)){
            return;
        }
        File file = new File(tokenPath);
        if(file.exists()){
            file.delete();
        }
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(deviceToken);
            fileWriter.flush();
            fileWriter.close();
        }catch (Exception e){
            if(fileWriter!=null){
                try {
                    fileWriter.close();
                }catch (IOException ioException){
                    ioException.printStackTrace();
                }
            }
            e.printStackTrace();
        }

    }

    /**
     * Targets the same file that getExtDirActivate reads, and returns without writing when
     * external storage is not mounted.
     */
    private void installExtDirActivate(String deviceToken){
        FileWriter fileWriter = null;
        String tokenPath = getExtDeviceDir();
        if(TextUtils.isEmpty(tokenPath)){
            return;
        }
        File file = new File(tokenPath,"dmActivate");
        file.mkdirs();
        if(file.exists()){
            file.delete();
        }
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(deviceToken);
            fileWriter.flush();
            fileWriter.close();
        }catch (Exception e){
            if(fileWriter!=null){
                try {
                    fileWriter.close();
                }catch (IOException ioException){
                    ioException.printStackTrace();
                }
            }
            e.printStackTrace();
        }

    }

}
