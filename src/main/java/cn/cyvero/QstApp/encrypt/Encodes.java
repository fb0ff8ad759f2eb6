/*
 * Converts bytes to lower-case hex and back, two characters per byte.
 */
package cn.cyvero.QstApp.encrypt;

public class Encodes {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encodeHex(byte[] input) {
		char[] out = new char[input.length * 2];
		for (int i = 0; i < input.length; i++) {
			// The mask undoes sign extension. Byte 0xA3 is -93, shifting it gives -6 and masking
			// gives 10, so the pair written is "a3".
			out[i * 2] = HEX[(input[i] >> 4) & 0xf];
			out[i * 2 + 1] = HEX[input[i] & 0xf];
		}
		return new String(out);
	}

	public static byte[] decodeHex(String input) {
		if (input.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] out = new byte[input.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Character.digit also accepts upper case, so "A3" decodes like "a3". It returns -1
			// for a character that is not hex.
			int high = Character.digit(input.charAt(i * 2), 16);
			int low = Character.digit(input.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not hex: " + input);
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}
}
