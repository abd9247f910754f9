/*
 * Encrypts and decrypts stored text with AES in CBC mode. encrypt draws a fresh random 16-byte IV,
 * puts it in front of the ciphertext and Base64-encodes the whole without line breaks, and decrypt
 * splits that same layout apart again. Both build the AES key the same way through secretKey, so a
 * text only decrypts with the key string that encrypted it.
 */
package com.hb.universal.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密/解密保存的文本（密码）：AES/CBC，密钥取自 key 的 SHA-256 前 16 字节，密文为随机 IV 加密文的 Base64 文本
 */
public class CryptoUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static String encrypt(String key, String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		// The output is the IV followed by the ciphertext; for example a 5-byte UTF-8 text pads to
		// one 16-byte block, giving 32 bytes before Base64.
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
		// The first 16 bytes are the IV and the rest is ciphertext; a wrong key usually fails the
		// padding check and throws rather than returning text.
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		// Uses the first 16 bytes of the SHA-256 digest, which gives an AES-128 key from a key
		// string of any length.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}
}
