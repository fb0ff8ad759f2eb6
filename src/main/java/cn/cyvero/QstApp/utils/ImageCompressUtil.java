/*
 * Downsamples an image file by a power of two and encodes the result as Base64 JPEG text.
 */
package cn.cyvero.QstApp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageCompressUtil {

	/**
	 * Decodes the image file at no less than width x height, halving its size while it stays
	 * above that, and returns it as Base64 of a JPEG.
	 */
	public static String bitmapToString(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// For example, a 4000x3000 image with 800x600 asked gives sample 4 and decodes at
		// 1000x750. Halving again to 500x375 would fall below the requested size.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// JPEG quality is 80, and NO_WRAP leaves no line breaks in the text.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
