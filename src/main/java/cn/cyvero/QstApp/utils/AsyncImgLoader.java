/*
 * Loads images into ImageViews off the main thread through a three-level lookup: an in-memory
 * LruCache, then a file under FILEPATH, then a download that is saved to that file first. Each
 * image is keyed only by the last path segment of its URL. loadDrawable records which image name
 * each view is waiting for in imageAndTag. The single worker thread decodes or downloads,
 * dealBitmap caches the result, and a Handler delivers it. The bitmap is applied only if the view
 * still waits for that same name, so a view reused for another URL does not get an older image.
 */
package cn.cyvero.QstApp.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cn.cyvero.QstApp.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImgLoader {
	private static AsyncImgLoader loader;
	/**
	 * Static, so every instance shares one cache. It is created only by the first constructor
	 * call.
	 */
	private static LruCache<String, Bitmap> imageCache;
	private ExecutorService service;
	/**
	 * Maps each view to the image name it most recently requested. An entry is removed once that
	 * image is shown.
	 */
	private Map<ImageView, String> imageAndTag;
	public static String FILEPATH;

	public AsyncImgLoader() {
		service = Executors.newSingleThreadExecutor();
		// Sizes are in kilobytes to match sizeOf. For example, a 256 MB heap gives 262144 KB, so
		// the cache holds up to 131072 KB of bitmaps.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 2;
		if (imageCache == null) {
			imageCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight() / 1024;
				}
			};
		}
		imageAndTag = Collections.synchronizedMap(new HashMap<ImageView, String>());
		makeDir();
	}

	public static AsyncImgLoader getInstance() {
		if (loader == null) {
			loader = new AsyncImgLoader();
		}
		return loader;
	}

	/**
	 * Runs on every construction and sets FILEPATH, so FILEPATH is unset until an instance exists.
	 * The .nomedia file is written only when the directory is newly created.
	 */
	public static void makeDir() {
		FILEPATH = Constant.SDFILE_PATH + "pic" + "/";
		File fileDir = new File(FILEPATH);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
			try {
				new File(FILEPATH + ".nomedia").createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 异步加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	public void loadDrawable(String imageUrl, ImageView imageView) {
		loadDrawable(imageUrl, imageView, 0);
	}

	/**
	 * 异步加载图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param defaultID
	 *            默认图片
	 */
	@SuppressLint("HandlerLeak")
	public void loadDrawable(final String imageUrl, final ImageView imageView,
			int defaultID) {
		String[] imageBaseName = imageUrl.split("\\/");
		final String iName = imageBaseName[imageBaseName.length - 1];
		imageAndTag.put(imageView, iName);
		Bitmap cachedBitmap = imageCache.get(iName);
		// 如果不为空说明内存里面有缓存
		if (cachedBitmap != null) {
			imageView.setImageBitmap(cachedBitmap);
			// A synchronous hit clears the pending entry, so a download still running for this
			// view will not overwrite it.
			imageAndTag.remove(imageView);
		} else {
			if(defaultID != 0){
				imageView.setImageResource(defaultID);
			}
			// new Handler() binds to the calling thread's Looper, so this method must be called
			// from a thread with one, normally the UI thread.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String tag = imageAndTag.get(imageView);
					String iName = msg.getData().getString("name");
					// Drops results for a view that has since been asked for a different name.
					if (tag != null && tag.equals(iName)) {
						imageView.setImageBitmap((Bitmap) msg.obj);
						imageAndTag.remove(imageView);
					}
				}
			};
			service.submit(new Runnable() {
				@Override
				public void run() {
					File file = new File(FILEPATH + iName);
					if (file.exists()) {
						// A cached file that fails to decode falls through to a fresh download,
						// which replaces the file.
						Bitmap bitmap = BitmapFactory.decodeFile(FILEPATH
								+ iName);
						if (bitmap != null) {
							dealBitmap(bitmap, iName, imageView, handler);
							return;
						}
					}
					Bitmap bitmap = loadImageFromUrl(imageUrl, iName);
					dealBitmap(bitmap, iName, imageView, handler);
				}
			});
		}
	}

	/**
	 * Caches every successfully decoded bitmap, even when the view no longer wants it. A null
	 * bitmap is ignored, so the view keeps its default image.
	 */
	private void dealBitmap(Bitmap bitmap, String iName,
			ImageView imageView, Handler handler) {
		if (bitmap != null) {
			imageCache.put(iName, bitmap);
			String tag = imageAndTag.get(imageView);
			if (tag != null && tag.equals(iName)) {
				sendMessage(handler, bitmap, iName);
			}
		}
	}

	private void sendMessage(Handler handler, Bitmap bitmap, String iName) {
		Message message = handler.obtainMessage(0, bitmap);
		Bundle data = new Bundle();
		data.putString("name", iName); // 把文件名通过bundle携带过去
		message.setData(data);
		handler.sendMessage(message);
	}

	public void deleteImage(String imageUrl) {
		String[] imageBaseName = imageUrl.split("\\/");
		String iName = imageBaseName[imageBaseName.length - 1];
		// Clears only the memory cache entry. The file under FILEPATH stays and will be decoded on
		// the next load.
		imageCache.remove(iName);
	}

	public Bitmap loadImageFromUrl(String urlPath, String imageName) {
		Bitmap bitmap = null;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			// Percent-encodes the file name part of the URL. URLEncoder turns spaces into "+", so
			// "a b.png" becomes "a+b.png" and then "a%20b.png", the form a URL path needs.
			String img = urlPath.replace(imageName,
					URLEncoder.encode(imageName, "utf-8").replace("+", "%20"));
			URL url = new URL(img);
			is = url.openStream();

			File file = new File(FILEPATH + imageName);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int ins = 0;
			while ((ins = is.read(buf)) != -1) {
				fileOutputStream.write(buf, 0, ins);
			}
			fileOutputStream.close();
			// Decodes from the saved file rather than the stream, so the disk copy exists for
			// later loads. Any failure is logged and returns null.
			bitmap = BitmapFactory.decodeFile(FILEPATH + imageName);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("exception:" + urlPath);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
