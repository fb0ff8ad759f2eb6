/*
 * Encrypts bytes, and decrypts to UTF-8 text, with DES/CBC/PKCS5Padding. Both go through des,
 * which wraps any cipher failure in IllegalStateException.
 */
package cn.cyvero.QstApp.encrypt;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES in CBC mode with PKCS5 padding, the cipher of the request protocol.
 */
public class Cryptos {

	public static byte[] desEncrypt(byte[] input, byte[] key, byte[] iv) {
		return des(input, key, iv, Cipher.ENCRYPT_MODE);
	}

	public static String desDecrypt(byte[] input, byte[] key, byte[] iv) {
		try {
			return new String(des(input, key, iv, Cipher.DECRYPT_MODE), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] des(byte[] input, byte[] key, byte[] iv, int mode) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// DESKeySpec uses the first 8 key bytes and fails when there are fewer. The IV must be
			// 8 bytes, the DES block size, and a wrong key on decrypt usually shows up as a
			// padding failure.
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(iv));
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
