/*
 * Computes an MD5 digest of a stream by reading it to its end in 1024-byte chunks. The stream is
 * left open for the caller to close.
 */
package cn.cyvero.QstApp.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digests {

	/**
	 * MD5 of everything the stream holds.
	 */
	public static byte[] md5(InputStream input) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int read;
			while ((read = input.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
