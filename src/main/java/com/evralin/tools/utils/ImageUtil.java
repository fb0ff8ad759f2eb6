/*
 * Two bitmap helpers. One turns a decoded bitmap upright using the EXIF orientation stored in its
 * source file. The other crops the centre of a bitmap and scales it to fill an exact size. Both
 * return null for a null bitmap.
 */
package com.evralin.tools.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtil {

	/**
	 * Turns the bitmap upright by the orientation the image file at path records.
	 */
	public static Bitmap showRotatingImg(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Unreadable EXIF data, and orientations other than the three rotations, leave 0, so the
		// input bitmap comes back unchanged.
		int degree = 0;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The centre of the bitmap, scaled to fill width x height.
	 */
	public static Bitmap getBitmapThumbnail(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		// The larger ratio makes the result fill both sides. For 400x200 to 100x100, scale is 0.5,
		// and the 200x200 centre is cut from x 100, y 0 and scaled to 100x100.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// min keeps the crop inside the bitmap when rounding overshoots.
		int w = Math.min(bitmap.getWidth(), Math.round(width / scale));
		int h = Math.min(bitmap.getHeight(), Math.round(height / scale));
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h,
				matrix, true);
	}
}
