/*
 * Feeds a photo grid with one PhotoGridItem per photo in the album and loads each thumbnail off
 * the main thread. getView reuses cells and asks cancelPotentialLoad whether the cell's ImageView
 * already has a load running for the same path. The running load is found through a transparent
 * LoadedDrawable placeholder set on the view, which keeps a weak reference back to its task. The
 * task fetches the MediaStore mini thumbnail, rotates it and scales it to 120x120, and stores it
 * in PhotoActivity.gridviewBitmapCaches. onPostExecute only sets the bitmap if the view's
 * placeholder still points at that same task, so a reused cell never shows another photo's image.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyvero.QstApp.PhotoActivity;
import cn.cyvero.QstApp.model.PhotoAibum;
import cn.cyvero.QstApp.model.PhotoItem;
import cn.cyvero.QstApp.view.PhotoGridItem;

import com.evralin.tools.utils.ImageUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PhotoAdappter extends BaseAdapter {

	private Context context;
	private PhotoAibum aibum;
	/**
	 * Passed unchanged to every PhotoGridItem this adapter creates.
	 */
	private int isOneSelect;

	public PhotoAdappter(Context context, PhotoAibum aibum, int isOneSelect) {
		this.context = context;
		this.aibum = aibum;
		this.isOneSelect = isOneSelect;
	}

	@Override
	public int getCount() {
		return aibum.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		return aibum.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridItem item;
		// Without a view to reuse, a new cell is built that fills its grid slot; otherwise the old
		// cell is reused and gets new content below.
		if (convertView == null) {
			item = new PhotoGridItem(context, isOneSelect);
			item.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			item = (PhotoGridItem) convertView;
		}
		// Only start a new load if the view is not already loading this path
		String url = aibum.getBitList().get(position).getPath();
		if (cancelPotentialLoad(url, item.getmImageView())) {
			AsyncLoadImageTask task = new AsyncLoadImageTask(
					item.getmImageView());
			// The placeholder is set before execute, so a later getView or onPostExecute can find
			// this task through the view's drawable.
			LoadedDrawable loadedDrawable = new LoadedDrawable(task);
			item.getmImageView().setImageDrawable(loadedDrawable);
			task.execute(position);
		}

		// The checked state is set on every call because a reused cell still carries the previous
		// photo's state.
		boolean flag = aibum.getBitList().get(position).isSelect();
		item.setChecked(flag);
		return item;

	}

	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = PhotoActivity.gridviewBitmapCaches.get(url);

		if (bitmap != null) {
			System.out.println(url);
		} else {
			try {
				FileInputStream is = new FileInputStream(url);
				bitmap = BitmapFactory.decodeFileDescriptor(is.getFD());
			}

			catch (FileNotFoundException exception) {
				exception.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Returns true when the caller should start a load: either the view has no task, or its task
	 * is for another path and gets cancelled. A task's url is only set inside doInBackground, so a
	 * task that has not started yet has a null url and is cancelled even if it was for the same
	 * photo.
	 */
	private boolean cancelPotentialLoad(String url, ImageView imageview) {
		// View是否已经和一个线程关联
		AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
		if (loadImageTask != null) {// 非空的话就代表已经有线程
			String bitmapUrl = loadImageTask.url;
			if (bitmapUrl == null || (!bitmapUrl.equals(url))) {
				loadImageTask.cancel(true);
			} else {
				return false;// 该线程本身就是负责这个View的加载的，不需要打断，然后再重新创建线程了
			}
		}
		return true;
	}

	// 获得imageview所对应的AsyncLoadImageTask
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			// Any other drawable, such as a finished bitmap, means no load is pending. A cleared
			// weak reference also yields null.
			if (drawable instanceof LoadedDrawable) {
				LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}

	private class AsyncLoadImageTask extends
			AsyncTask<Integer, Void, Bitmap> {

		/**
		 * A weak reference, so a pending task does not keep a discarded cell alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		/**
		 * Stays null until doInBackground runs; cancelPotentialLoad reads it to tell whether the
		 * task serves the same path.
		 */
		private String url = null;

		public AsyncLoadImageTask(ImageView imageview) {
			imageViewReference = new WeakReference<ImageView>(imageview);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// params[0] is the adapter position that getView passed to execute.
			url = aibum.getBitList().get(params[0]).getPath();
			Bitmap newbitmap = MediaStore.Images.Thumbnails.getThumbnail(
					context.getContentResolver(), aibum.getBitList().get(params[0]).getPhotoID(),  MediaStore.Images.Thumbnails.MINI_KIND, null);
			newbitmap = ImageUtil.getBitmapThumbnail(ImageUtil.showRotatingImg(url, newbitmap), 120, 120);
			// The cache key is the position as a string, so position 3 is stored under "3".
			PhotoActivity.gridviewBitmapCaches.put("" + params[0], newbitmap);
			return newbitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task's bitmap is dropped.
			if (isCancelled()) {
				bitmap = null;
			}
			if (imageViewReference != null) {
				ImageView imageview = imageViewReference.get();
				AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
				// The identity check stops a late task from overwriting a view that has since been
				// given a newer task.
				if (this == loadImageTask) {
					imageview.setImageBitmap(bitmap);
				}
			}
			super.onPostExecute(bitmap);
		}

	}

	/**
	 * A transparent colour drawable that leaves the cell blank while it loads and carries a weak
	 * link to the load task.
	 */
	public static class LoadedDrawable extends ColorDrawable {

		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

		public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
			super(Color.TRANSPARENT);
			loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(
					loadImageTask);
		}

		public AsyncLoadImageTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}

	}

}
