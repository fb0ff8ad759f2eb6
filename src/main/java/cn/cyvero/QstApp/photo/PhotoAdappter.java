/*
 * Grid adapter over a PhotoAibum's photo list that yields PhotoGridItem cells whose image loads
 * off the UI thread. getView reuses a cell and checks whether it already has a load under way for
 * the same path. If it does not, the old load is cancelled, a transparent LoadedDrawable that
 * weakly points to a new AsyncLoadImageTask is set on the cell, and the task is started with the
 * position. The task builds a 120×120 thumbnail from the media store and caches it in
 * PhotoActivity.gridviewBitmapCaches under the position. On completion it sets the thumbnail only
 * if the view's drawable still points to that same task, so a reused cell doesn't show another
 * position's picture.
 */
package cn.cyvero.QstApp.photo;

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

import com.evralin.tools.utils.ImageUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PhotoAdappter extends BaseAdapter{
	private Context context;
	private PhotoAibum aibum;
	/**
	 * Handed to each new PhotoGridItem, with the same meaning as in PhotoActivity.
	 */
	private int isOneSelect;
	public PhotoAdappter(Context context, PhotoAibum aibum, int isOneSelect){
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
		// Item ids are simply positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoGridItem view = null;
		
	    if (convertView == null) {
	    	view = new PhotoGridItem(context, isOneSelect);
	        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        }else{
        	view = (PhotoGridItem)convertView;
        }
	    
	    final String url = aibum.getBitList().get(position).getPath();
        // True means no usable load is attached to this cell, so a fresh one is started with the
        // placeholder installed first.
        if(cancelPotentialLoad(url, view.getmImageView())){
        	AsyncLoadImageTask task = new AsyncLoadImageTask(view.getmImageView());
            Drawable drawable = new LoadedDrawable(task);
            view.getmImageView().setImageDrawable(drawable);
            task.execute(position);
        }
        // The check state is set on every bind because a reused cell still carries the previous
        // position's state.
        boolean flag = aibum.getBitList().get(position).isSelect();
        view.setChecked(flag);
        return view;
	}
	
	/**
	 * Returns the cache entry for the given key, or else decodes the whole file at that path.
	 * Returns null if the file can't be opened or decoded.
	 */
	private Bitmap getBitmapFromUrl(String url){
		Bitmap bitmap = null;
		bitmap = PhotoActivity.gridviewBitmapCaches.get(url);
		if(bitmap != null){
			System.out.println(url);
		}else{
			FileInputStream is = null;
			try {
				is = new FileInputStream(url);
				bitmap = BitmapFactory.decodeFileDescriptor(is.getFD());
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	/**
	 * No task attached: true. A task whose url differs, or is still null: cancel it and return
	 * true. Same url: false, and the running load is kept. url is set only once doInBackground
	 * starts, so a queued task is cancelled even for the same path.
	 */
	private boolean cancelPotentialLoad(String url, ImageView imageview) {
		AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
        if(loadImageTask!= null){
        	String bitmapUrl = loadImageTask.url;
            if(bitmapUrl == null || !bitmapUrl.equals(url)){
            	loadImageTask.cancel(true);
            	return true;
            }else{
            	return false;
            }
        }
        return true;
	}
	
	/**
	 * Returns null for a null view, for any drawable that isn't a LoadedDrawable (for example
	 * after the bitmap has been set), or once the weakly held task has been collected.
	 */
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview){
		if(imageview!=null){
            Drawable drawable = imageview.getDrawable();
            if(drawable instanceof LoadedDrawable){
            	LoadedDrawable loadedDrawable = (LoadedDrawable)drawable;
                return loadedDrawable.getLoadImageTask();
            }
        }
        return null;
	}

	


	private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Bitmap>{
		/**
		 * Written on the background thread and read on the UI thread by cancelPotentialLoad, hence
		 * volatile.
		 */
		private volatile String url = null;
		/**
		 * Held weakly so a pending load does not keep a discarded cell alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public AsyncLoadImageTask(ImageView imageview) {
	        imageViewReference = new WeakReference<ImageView>(imageview);
	    }
		 @Override
		protected Bitmap doInBackground(Integer... params) {
			// Steps: fetch the mini thumbnail, rotate it by the file at the path, then scale it to
			// 120×120. The cache key is the position string, the same key onScroll uses to prune.
			url = aibum.getBitList().get(params[0]).getPath();
			Bitmap newbitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), aibum.getBitList().get(params[0]).getPhotoID(), MediaStore.Images.Thumbnails.MINI_KIND, null);
			newbitmap = ImageUtil.showRotatingImg(url, newbitmap);
			newbitmap = ImageUtil.getBitmapThumbnail(newbitmap, 120, 120);
			PhotoActivity.gridviewBitmapCaches.put(params[0] + "", newbitmap);
			return newbitmap;
		}
		
		@Override
	    protected void onPostExecute(Bitmap result) {
			if(isCancelled()){
				result = null;
	        }
	        if(imageViewReference != null){
	        	ImageView imageview = imageViewReference.get();
	        	AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
	        	// Identity check: the bitmap is applied only if this task is still the one the
	        	// view's placeholder points to.
	        	if(this == loadImageTask){
	        		imageview.setImageBitmap(result);
	        	}
	        }
			super.onPostExecute(result);
		}
		
	}

	
	/**
	 * Transparent placeholder that lets getAsyncLoadImageTask map a view back to its loading task.
	 * The weak reference keeps the placeholder from holding a task alive.
	 */
	public static class LoadedDrawable extends ColorDrawable{
		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;
	    public LoadedDrawable(AsyncLoadImageTask loadImageTask){
	    	super(Color.TRANSPARENT);
	        loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(loadImageTask);
	    }
	    public AsyncLoadImageTask getLoadImageTask(){
	       return loadImageTaskReference.get();
	    }
	}

}
