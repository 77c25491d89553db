package com.evlalor.dek;

import android.text.TextUtils;

import java.io.File;

/**
 * Wrappers over the native KCEnDecrypt calls that reject empty input before reaching native code.
 * On rejection the byte variants return null and the file variants return false.
 */
public class KCDek
{
    public static byte[] encrypt(byte[] aSrcBytes, byte[] aKeyBytes)
    {
        // Only empty arrays are rejected here. A null array throws NullPointerException on .length
        // instead.
        if ((aSrcBytes.length == 0) || (aKeyBytes.length == 0))
        {
            return null;
        }
        return KCEnDecrypt.encryptBytes(aSrcBytes, aSrcBytes.length, aKeyBytes, aKeyBytes.length);
    }

    public static byte[] decrypt(byte[] aSrcBytes, byte[] aKeyBytes)
    {
        if ((aSrcBytes.length == 0) || (aKeyBytes.length == 0))
        {
            return null;
        }
        return KCEnDecrypt.decryptBytes(aSrcBytes, aSrcBytes.length, aKeyBytes, aKeyBytes.length);
    }

    public static byte[] encryptWithKeyFile(byte[] aSrcBytes, File aKeyFile)
    {
        // The key file must exist and be non-empty. It is passed by absolute path, so the native
        // side opens it itself.
        if ((aSrcBytes.length == 0) || (!aKeyFile.exists()) || (aKeyFile.length() == 0L))
        {
            return null;
        }

        return KCEnDecrypt.encryptBytesWithKeyFile(aSrcBytes, aSrcBytes.length, aKeyFile.getAbsolutePath());
    }

    public static byte[] decryptWithKeyFile(byte[] aSrcBytes, File aKeyFile)
    {
        if ((aSrcBytes.length == 0) || (!aKeyFile.exists()) || (aKeyFile.length() == 0L))
        {
            return null;
        }

        return KCEnDecrypt.decryptBytesWithKeyFile(aSrcBytes, aSrcBytes.length, aKeyFile.getAbsolutePath());
    }

    public static boolean encryptFile(File aRrcFile, File aDesFile, byte[] aKeyBytes)
    {
        if ((aKeyBytes.length == 0) || (!aRrcFile.exists()) || (aRrcFile.length() == 0L))
        {
            return false;
        }
        // Only a native result of exactly 1 counts as success; any other code yields false.
        // aDesFile is neither checked nor created here.
        int ret = KCEnDecrypt.encryptFile(aRrcFile.getAbsolutePath(), aDesFile.getAbsolutePath(), aKeyBytes, aKeyBytes.length);

        return ret == 1;
    }

    public static boolean decryptFile(String aRrcPath, String aDesPath, byte[] aKeyBytes)
    {
        // Only this overload guards against null or empty paths and a null key. The File overload
        // would throw on a null key.
        if (!TextUtils.isEmpty(aRrcPath) && !TextUtils.isEmpty(aDesPath) && aKeyBytes != null && aKeyBytes.length > 0)
        {
            return decryptFile(new File(aRrcPath), new File(aDesPath), aKeyBytes);
        }
        return false;
    }
    public static boolean decryptFile(File aRrcFile, File aDesFile, byte[] aKeyBytes)
    {
        if ((aKeyBytes.length == 0) || (!aRrcFile.exists()) || (aRrcFile.length() == 0L))
        {
            return false;
        }
        int ret = KCEnDecrypt.decryptFile(aRrcFile.getAbsolutePath(), aDesFile.getAbsolutePath(), aKeyBytes, aKeyBytes.length);

        return ret == 1;
    }

    public static boolean encryptFileWithKeyFile(File aRrcFile, File aDesFile, File aKeyFile)
    {
        if ((aRrcFile.exists()) &&
                (aRrcFile.length() != 0L) && (aKeyFile.exists()) && (aKeyFile.length() != 0L))
        {
            int ret = KCEnDecrypt.encryptFileWithKeyFile(aRrcFile.getAbsolutePath(), aDesFile.getAbsolutePath(), aKeyFile.getAbsolutePath());

            return ret == 1;
        }
        return false;
    }

    public static boolean decryptFileWithKeyFile(File aRrcFile, File aDesFile, File aKeyFile)
    {
        if ((aRrcFile.exists()) &&
                (aRrcFile.length() != 0L) && (aKeyFile.exists()) && (aKeyFile.length() != 0L))
        {
            int ret = KCEnDecrypt.decryptFileWithKeyFile(aRrcFile.getAbsolutePath(), aDesFile.getAbsolutePath(), aKeyFile.getAbsolutePath());

            return ret == 1;
        }
        return false;
    }
}
