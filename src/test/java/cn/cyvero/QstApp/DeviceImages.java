/*
 * Stands in for the device's media store in Robolectric tests. install() writes two solid-colour
 * 400x300 JPEGs into the app cache, makes every thumbnail request return one 96x96 bitmap, and
 * registers this provider under the media authority. After that, any media query returns one row
 * per file. install() must run before query(), because query() reads the static files array that
 * install() fills.
 */
package cn.cyvero.QstApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The device's image store, which Robolectric leaves empty: one album, "Camera", of two JPEG
 * files, with a thumbnail for each.
 */
public class DeviceImages extends ContentProvider {
	/**
	 * Filled by install() and read by query() and by tests that compare picked paths. Index 0
	 * holds the red image and index 1 the blue one.
	 */
	static File[] files;

	/** Writes the images and registers the store. */
	public static void install() throws Exception {
		files = new File[2];
		for (int i = 0; i < 2; i++) {
			Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
			files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(files[i]);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
		// Registering under MediaStore.AUTHORITY routes the app's media queries to this provider
		// instead of Robolectric's empty store.
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Each row supplies three values (an id counting from 1, the absolute path and the album
		// name). MatrixCursor.addRow therefore rejects a projection that does not name exactly
		// three columns. The uri, selection and sort order are ignored.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < files.length; i++) {
			cursor.addRow(new Object[] { i + 1, files[i].getAbsolutePath(), "Camera" });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
