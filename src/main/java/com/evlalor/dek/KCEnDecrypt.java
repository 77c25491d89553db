package com.evlalor.dek;

/**
 * JNI bindings into the "dek" library. Lengths are declared long, while callers pass int array
 * lengths.
 */
public class KCEnDecrypt
{
	// aSrcFileNameStr为源文件名称；aDesFileNameStr为目的文件名称；
	// aKeyStr为加密使用密钥
	static
	{
		// Runs once on first use of the class. If the library cannot be loaded, class
		// initialisation fails and no method here is callable.
		System.loadLibrary("dek");// 加载本地库
	}

	public native static int encryptFile(String aSrcFileNameStr,
			String aDesFileNameStr, byte[] aKeyStr, long aKeyLen);

	public native static int decryptFile(String aSrcFileNameStr,
			String aDesFileNameStr, byte[] aKeyStr, long aKeyLen);

	public native static byte[] encryptBytes(byte[] aSrcByteBuf, long aSrcBufLen, byte[] aKeyStr, long aKeyLen);

	public native static byte[] decryptBytes(byte[] aSrcByteBuf, long aSrcBufLen, byte[] aKeyStr, long aKeyLen);

	public native static byte[] encryptBytesWithKeyFile(byte[] aSrcByteBuf, long aSrcBufLen, String aKeyFileName);

	public native static byte[] decryptBytesWithKeyFile(byte[] aSrcByteBuf, long aSrcBufLen, String aKeyFileName);

	public native static int encryptFileWithKeyFile(String aSrcFileNameStr, String aDesFileNameStr, String aKeyFileName);

	public native static int decryptFileWithKeyFile(String aSrcFileNameStr, String aDesFileNameStr, String aKeyFileName);
}
