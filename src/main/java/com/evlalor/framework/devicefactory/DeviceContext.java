/*
 * Keeps a device token in up to three copies: a Settings.System entry, a file in internal storage
 * and a file on external storage. Each copy is wrapped in marker strings, encrypted with KCDek and
 * Base64-encoded. Reads try the copies in that order and accept the first whose decrypted text
 * carries both markers, and getAccessToken caches the decoded token in memory. unInstallToken
 * clears all three copies and the cache. The class also builds a time-stamped access token from
 * the token, and derives an encrypted device ID from a UUID plus the IMEI or Android ID supplied
 * by DeviceHelper.
 */
package com.evlalor.framework.devicefactory;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.evlalor.dek.KCDek;
import com.evlalor.framework.nativeutil.NativeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceContext {
    /**
     * Decoded token, filled lazily by getAccessToken and cleared by unInstallToken; an empty
     * result is retried on every call.
     */
    private String cacheDeviceToken;

    /**
     * Interleaves the current Unix time in seconds into the token-plus-end-marker string, encrypts
     * it with the access key and returns it Base64-encoded without line breaks. Returns an empty
     * string when no token is installed or encryption returns null.
     */
    String getAccessToken(Context context) {
        if (TextUtils.isEmpty(cacheDeviceToken)) {
            cacheDeviceToken = getDeviceToken(context);
        }

        if (!TextUtils.isEmpty(cacheDeviceToken)) {
            String timeStr = getTimeString();
            StringBuilder encodeString = new StringBuilder(cacheDeviceToken + endChars());

            // 将时间戳的每一位交错插入到token中
            for (int i = 0; i < timeStr.length(); i++) {
                char ar = timeStr.charAt(i);
                encodeString.insert(i + i + 1, ar);
            }
            byte[] accessTokenBytes = KCDek.encrypt(encodeString.toString().getBytes(), ACCESS_KEY().getBytes());
            if (accessTokenBytes != null) {
                return Base64.encodeToString(accessTokenBytes, Base64.NO_WRAP);
            }
        }
        return "";
    }

    private String getTimeString() {
        long time = System.currentTimeMillis() / 1000;
        String timeStr = String.valueOf(time);
        return timeStr;
    }

    /**
     * True when any of the three copies decrypts with both markers; short-circuits in settings,
     * internal file, external file order.
     */
    boolean checkDeviceToken(Context context) {
        return checkSettingToken(context) || checkDirToken(context) || checkExtDirToken();
    }

    /**
     * Pairs the UUID with the IMEI when both are non-empty, otherwise with the Android ID,
     * otherwise with a second UUID lookup. getFinalId labels the second value imei= whichever
     * source it came from.
     */
    String getDeviceId(Context context) {
        String finalId;
        String uId = DeviceHelper.getUUID(context);
        String iId = DeviceHelper.getIMEI(context);
        String aId = DeviceHelper.getAndroidID(context);

        if (!TextUtils.isEmpty(uId) && !TextUtils.isEmpty(iId)) {
            finalId = getFinalId(uId, iId);
        } else if (!TextUtils.isEmpty(uId) && !TextUtils.isEmpty(aId)) {
            finalId = getFinalId(uId, aId);
        } else {
            String uIdTwo = DeviceHelper.getUUID(context);
            finalId = getFinalId(uId, uIdTwo);
        }
        return finalId;
    }

    /**
     * Writes the encoded token to all three places independently. A failure at one, such as a
     * SecurityException on the settings write, is printed and does not stop the others.
     */
    void installToken(Context context, String token) {
        installSettingToken(context, token);
        installDirToken(context, token);
        installExtDirToken(token);
    }

    void unInstallToken(Context context) {
        unInstallSettingToken(context);
        unInstallDirToken(context);
        unInstallExtDirToken();
        // Clearing the cache makes the next getAccessToken re-read storage rather than reuse the
        // old token.
        cacheDeviceToken = null;
    }

    /**
     * Takes the first copy that passes the marker check, in settings, internal file, external file
     * order, then decrypts it and strips the markers; empty when none passes.
     */
    String getDeviceToken(Context context) {
        String token = "";
        if (checkSettingToken(context)) {
            token = Settings.System.getString(context.getContentResolver(), SYSTEM_KEY);
        } else if (checkDirToken(context)) {
            token = getDirToken(context);
        } else if (checkExtDirToken()) {
            token = getExtDirToken();
        }
        return TextUtils.isEmpty(token) ? "" : getUnCodeToken(token);
    }

    //encode
    private String getEncodeToken(String currentToken) {
        String beforeToken = magicStartChars() + currentToken + magicEndChars();
        return Base64.encodeToString(KCDek.encrypt(beforeToken.getBytes(), TOKEN_KEY().getBytes()), Base64.NO_WRAP);
    }
    //decode
    private String getUnCodeToken(String currentToken) {
        if (TextUtils.isEmpty(currentToken)) return "";
        byte[] afterToken = Base64.decode(currentToken, Base64.NO_WRAP);
        byte[] finaBytes = KCDek.decrypt(afterToken, TOKEN_KEY().getBytes());
        if (finaBytes != null) {
            String beforeToken = new String(finaBytes);
            // Removes every occurrence of each marker, so marker text inside the token itself is
            // also dropped.
            return beforeToken.replace(magicStartChars(), "").replace(magicEndChars(), "");
        }
        return "";
    }

    /**
     * Valid only when decryption succeeds and the text both starts and ends with the markers. Any
     * exception, such as bad Base64 or a null from decrypt reaching new String, gives false.
     */
    private boolean checkMagicToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            try {
                byte[] afterToken = Base64.decode(token, Base64.NO_WRAP);
                byte[] finaBytes = KCDek.decrypt(afterToken, TOKEN_KEY().getBytes());
                String beforeToken = new String(finaBytes);
                return beforeToken.startsWith(magicStartChars()) && beforeToken.endsWith(magicEndChars());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean installSettingToken(Context context, String token) {
        boolean install = false;
        try {
            // Writing Settings.System needs the app to be allowed to modify system settings;
            // without it the SecurityException is printed and false returned.
            install = Settings.System.putString(context.getContentResolver(), SYSTEM_KEY, getEncodeToken(token));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return install;
    }

    private void installDirToken(Context context, String token) {
        String tokenPath = getDeviceDir(context);
        if (!TextUtils.isEmpty(tokenPath)) {
            File file = new File(tokenPath);
            // Any old file is removed first, so the written file holds only the new token on its
            // single line.
            if (file.exists()) {
                file.delete();
            }
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file);
                fileWriter.write(getEncodeToken(token));
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    private void installExtDirToken(String token) {
        String tokenPath = getExtDeviceDir();
        if (!TextUtils.isEmpty(tokenPath)) {
            File file = new File(tokenPath, SYSTEM_KEY);
            file.mkdirs();
            if (file.exists()) {
                file.delete();
            }
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file);
                fileWriter.write(getEncodeToken(token));
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }
    }

    private boolean unInstallSettingToken(Context context) {
        try {
            // Writes an empty string rather than removing the key; checkSettingToken treats empty
            // as absent.
            return Settings.System.putString(context.getContentResolver(), SYSTEM_KEY, "");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean unInstallDirToken(Context context) {
        String tokenPath = getDeviceDir(context);
        // A missing file counts as already removed; false only when there is no path or the delete
        // fails.
        if (!TextUtils.isEmpty(tokenPath)) {
            File file = new File(tokenPath);
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean unInstallExtDirToken() {
        String tokenPath = getExtDeviceDir();
        if (!TextUtils.isEmpty(tokenPath)) {
            File file = new File(tokenPath + SYSTEM_KEY);
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates the labelled ids with the separator and end markers, encrypts with the key from
     * NativeUtil.getLocalString and Base64-encodes the result.
     */
    private String getFinalId(String uId, String two) {
        String finalId;
        String id = "uuid=" + uId + someChars() + "imei=" + two + endChars();
        finalId = Base64.encodeToString(KCDek.encrypt(id.getBytes(), KEY().getBytes()), Base64.NO_WRAP);
        return finalId;
    }

    private boolean checkSettingToken(Context context) {
        String domSetting = Settings.System.getString(context.getContentResolver(), SYSTEM_KEY);
        return TextUtils.isEmpty(domSetting) ? false : checkMagicToken(domSetting);
    }

    private String getDirToken(Context context) {
        String tokenPath = getDeviceDir(context);
        if (TextUtils.isEmpty(tokenPath)) return "";
        File file = new File(tokenPath);
        if (file.exists()) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                // Only the first line is read, matching the single line installDirToken writes. An
                // empty file gives null, which checkMagicToken treats as no token.
                String tokenString = bufferedReader.readLine();
                bufferedReader.close();
                fileReader.close();
                return tokenString;
            } catch (Exception e) {
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return "";
    }

    private String getExtDirToken() {
        String tokenPath = getExtDeviceDir();
        if (TextUtils.isEmpty(tokenPath)) return "";
        File file = new File(tokenPath, SYSTEM_KEY);
        if (file.exists()) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
                String tokenString = bufferedReader.readLine();
                bufferedReader.close();
                fileReader.close();
                return tokenString;
            } catch (Exception e) {
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return "";
    }

    private boolean checkDirToken(Context context) {
        return checkMagicToken(getDirToken(context));
    }

    private boolean checkExtDirToken() {
        return checkMagicToken(getExtDirToken());
    }

    /**
     * Path of the internal token file, named by the settings key inside getFilesDir; null without
     * a context or files dir.
     */
    private static String getDeviceDir(Context context) {
        String path = null;
        if (context != null) {
            File dir = context.getFilesDir();
            if (dir != null) {
                path = context.getFilesDir().getAbsolutePath() + "/" + SYSTEM_KEY;
            }
        }
        return path;
    }

    /**
     * Directory on external storage for the token file. It ends in a slash, so tokenPath +
     * SYSTEM_KEY and new File(tokenPath, SYSTEM_KEY) name the same file. Empty when storage is not
     * mounted.
     */
    private static String getExtDeviceDir() {
        String path = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dm/";
        }
        return path;
    }

    private static String someChars() {
        return SOME_CHARS;
    }

    private static String endChars() {
        return END_CHARS;
    }

    private static String magicStartChars() {
        return MAGIC_START_CHARS;
    }

    private static String magicEndChars() {
        return MAGIC_END_CHARS;
    }

    private static String KEY() {
        return NativeUtil.getLocalString(KEY);
    }

    private static String TOKEN_KEY() {
        return TOKEN_KK;
    }

    /**
     * The access key comes from NativeUtil.getRemoteString, while KEY uses getLocalString and
     * TOKEN_KEY returns its constant directly.
     */
    private static String ACCESS_KEY() {
        return NativeUtil.getRemoteString(ACCESS_KK);
    }

    private static final String KEY = "key";
    private static final String TOKEN_KK = "TOKEN_KEY_PLACEHOLDER";
    private static final String ACCESS_KK = "access";
    private static final String SOME_CHARS = "{^!^}";
    private static final String END_CHARS = "{%end%}";
    private static final String MAGIC_START_CHARS = "{>_<}";
    private static final String MAGIC_END_CHARS = "{$_$}";
    /**
     * Name shared by the settings entry, the internal file and the external file.
     */
    private static final String SYSTEM_KEY = "domSetting";
}
