/*
 * Stand-in for the app's native "dek" library: the JNI side of com.evlalor.dek.KCEnDecrypt.
 *
 * Cipher: an RC4-style stream cipher keyed by the given key bytes (or by the whole content of a
 * key file). A 256-byte state S starts as S[i] = i and is mixed once by the key:
 *   j = 0; for i in 0..255: j = (j + S[i] + key[i % keylen]) & 255; swap(S[i], S[j])
 * Each data byte is then XORed with the next keystream byte:
 *   i = (i + 1) & 255; j = (j + S[i]) & 255; swap(S[i], S[j]); out = in ^ S[(S[i] + S[j]) & 255]
 * The output has the input's length, and encrypting twice gives the input back, so encrypt and
 * decrypt are the same operation. The file functions return 1 on success and 0 on failure.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct
{
	unsigned char s[256];
	unsigned char i;
	unsigned char j;
} dek_state;

static void dek_init(dek_state *st, const unsigned char *key, size_t keylen)
{
	unsigned int i;
	unsigned char j = 0, t;

	for (i = 0; i < 256; i++)
		st->s[i] = (unsigned char) i;
	for (i = 0; i < 256; i++)
	{
		j = (unsigned char) (j + st->s[i] + key[i % keylen]);
		t = st->s[i];
		st->s[i] = st->s[j];
		st->s[j] = t;
	}
	st->i = 0;
	st->j = 0;
}

static void dek_crypt(dek_state *st, unsigned char *buf, size_t len)
{
	size_t n;
	unsigned char t;

	for (n = 0; n < len; n++)
	{
		st->i = (unsigned char) (st->i + 1);
		st->j = (unsigned char) (st->j + st->s[st->i]);
		t = st->s[st->i];
		st->s[st->i] = st->s[st->j];
		st->s[st->j] = t;
		buf[n] ^= st->s[(unsigned char) (st->s[st->i] + st->s[st->j])];
	}
}

/* Reads a whole file into a new buffer; returns NULL when it cannot be read or is empty. */
static unsigned char *read_file(const char *path, size_t *len)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf = NULL;
	long size;

	if (f == NULL)
		return NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0)
	{
		buf = malloc((size_t) size);
		if (buf != NULL && fread(buf, 1, (size_t) size, f) != (size_t) size)
		{
			free(buf);
			buf = NULL;
		}
		*len = (size_t) size;
	}
	fclose(f);
	return buf;
}

/* Streams src through the cipher into des. */
static int crypt_file(const char *src, const char *des, const unsigned char *key, size_t keylen)
{
	unsigned char buf[8192];
	dek_state st;
	size_t n;
	int ok = 1;
	FILE *in, *out;

	in = fopen(src, "rb");
	if (in == NULL)
		return 0;
	out = fopen(des, "wb");
	if (out == NULL)
	{
		fclose(in);
		return 0;
	}
	dek_init(&st, key, keylen);
	while ((n = fread(buf, 1, sizeof(buf), in)) > 0)
	{
		dek_crypt(&st, buf, n);
		if (fwrite(buf, 1, n, out) != n)
		{
			ok = 0;
			break;
		}
	}
	if (ferror(in))
		ok = 0;
	fclose(in);
	if (fclose(out) != 0)
		ok = 0;
	return ok;
}

static jbyteArray crypt_bytes(JNIEnv *env, jbyteArray src, jlong srclen, const unsigned char *key, size_t keylen)
{
	jsize len = (*env)->GetArrayLength(env, src);
	jbyteArray result;
	jbyte *buf;
	dek_state st;

	if (srclen < len)
		len = (jsize) srclen;
	buf = malloc(len > 0 ? (size_t) len : 1);
	if (buf == NULL)
		return NULL;
	(*env)->GetByteArrayRegion(env, src, 0, len, buf);
	dek_init(&st, key, keylen);
	dek_crypt(&st, (unsigned char *) buf, (size_t) len);
	result = (*env)->NewByteArray(env, len);
	if (result != NULL)
		(*env)->SetByteArrayRegion(env, result, 0, len, buf);
	free(buf);
	return result;
}

static jbyteArray crypt_bytes_key(JNIEnv *env, jbyteArray src, jlong srclen, jbyteArray key, jlong keylen)
{
	jsize len = (*env)->GetArrayLength(env, key);
	jbyteArray result;
	jbyte *k;

	if (keylen < len)
		len = (jsize) keylen;
	if (len <= 0)
		return NULL;
	k = (*env)->GetByteArrayElements(env, key, NULL);
	result = crypt_bytes(env, src, srclen, (const unsigned char *) k, (size_t) len);
	(*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
	return result;
}

static jbyteArray crypt_bytes_keyfile(JNIEnv *env, jbyteArray src, jlong srclen, jstring keyfile)
{
	const char *path = (*env)->GetStringUTFChars(env, keyfile, NULL);
	size_t keylen = 0;
	unsigned char *key = read_file(path, &keylen);
	jbyteArray result = NULL;

	(*env)->ReleaseStringUTFChars(env, keyfile, path);
	if (key == NULL)
		return NULL;
	result = crypt_bytes(env, src, srclen, key, keylen);
	free(key);
	return result;
}

static jint crypt_file_key(JNIEnv *env, jstring src, jstring des, jbyteArray key, jlong keylen)
{
	jsize len = (*env)->GetArrayLength(env, key);
	const char *s, *d;
	jbyte *k;
	jint ret;

	if (keylen < len)
		len = (jsize) keylen;
	if (len <= 0)
		return 0;
	s = (*env)->GetStringUTFChars(env, src, NULL);
	d = (*env)->GetStringUTFChars(env, des, NULL);
	k = (*env)->GetByteArrayElements(env, key, NULL);
	ret = crypt_file(s, d, (const unsigned char *) k, (size_t) len);
	(*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
	(*env)->ReleaseStringUTFChars(env, des, d);
	(*env)->ReleaseStringUTFChars(env, src, s);
	return ret;
}

static jint crypt_file_keyfile(JNIEnv *env, jstring src, jstring des, jstring keyfile)
{
	const char *kp = (*env)->GetStringUTFChars(env, keyfile, NULL);
	size_t keylen = 0;
	unsigned char *key = read_file(kp, &keylen);
	const char *s, *d;
	jint ret;

	(*env)->ReleaseStringUTFChars(env, keyfile, kp);
	if (key == NULL)
		return 0;
	s = (*env)->GetStringUTFChars(env, src, NULL);
	d = (*env)->GetStringUTFChars(env, des, NULL);
	ret = crypt_file(s, d, key, keylen);
	(*env)->ReleaseStringUTFChars(env, des, d);
	(*env)->ReleaseStringUTFChars(env, src, s);
	free(key);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_evlalor_dek_KCEnDecrypt_encryptFile(JNIEnv *env, jclass clazz,
		jstring src, jstring des, jbyteArray key, jlong keylen)
{
	return crypt_file_key(env, src, des, key, keylen);
}

JNIEXPORT jint JNICALL Java_com_evlalor_dek_KCEnDecrypt_decryptFile(JNIEnv *env, jclass clazz,
		jstring src, jstring des, jbyteArray key, jlong keylen)
{
	return crypt_file_key(env, src, des, key, keylen);
}

JNIEXPORT jbyteArray JNICALL Java_com_evlalor_dek_KCEnDecrypt_encryptBytes(JNIEnv *env, jclass clazz,
		jbyteArray src, jlong srclen, jbyteArray key, jlong keylen)
{
	return crypt_bytes_key(env, src, srclen, key, keylen);
}

JNIEXPORT jbyteArray JNICALL Java_com_evlalor_dek_KCEnDecrypt_decryptBytes(JNIEnv *env, jclass clazz,
		jbyteArray src, jlong srclen, jbyteArray key, jlong keylen)
{
	return crypt_bytes_key(env, src, srclen, key, keylen);
}

JNIEXPORT jbyteArray JNICALL Java_com_evlalor_dek_KCEnDecrypt_encryptBytesWithKeyFile(JNIEnv *env, jclass clazz,
		jbyteArray src, jlong srclen, jstring keyfile)
{
	return crypt_bytes_keyfile(env, src, srclen, keyfile);
}

JNIEXPORT jbyteArray JNICALL Java_com_evlalor_dek_KCEnDecrypt_decryptBytesWithKeyFile(JNIEnv *env, jclass clazz,
		jbyteArray src, jlong srclen, jstring keyfile)
{
	return crypt_bytes_keyfile(env, src, srclen, keyfile);
}

JNIEXPORT jint JNICALL Java_com_evlalor_dek_KCEnDecrypt_encryptFileWithKeyFile(JNIEnv *env, jclass clazz,
		jstring src, jstring des, jstring keyfile)
{
	return crypt_file_keyfile(env, src, des, keyfile);
}

JNIEXPORT jint JNICALL Java_com_evlalor_dek_KCEnDecrypt_decryptFileWithKeyFile(JNIEnv *env, jclass clazz,
		jstring src, jstring des, jstring keyfile)
{
	return crypt_file_keyfile(env, src, des, keyfile);
}

#ifdef DEK_MAIN
#include <string.h>

/* The build's command-line form, not part of libdek: dek <src> <des> <key> writes src through the cipher to des. */
int main(int argc, char **argv)
{
	if (argc != 4 || argv[3][0] == '\0')
	{
		fprintf(stderr, "usage: %s <src> <des> <key>\n", argv[0]);
		return 2;
	}
	return crypt_file(argv[1], argv[2], (const unsigned char *) argv[3], strlen(argv[3])) ? 0 : 1;
}
#endif
