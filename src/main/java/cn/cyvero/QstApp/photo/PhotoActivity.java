/*
 * Grid screen that picks photos from one album for a note. onCreate reads who and isOneSelect from
 * the intent. It sets the limit to 8 minus the paths already in the target note screen's static
 * list, and counts album items already flagged as selected. In single mode a tap finishes at once
 * with one picture. In multi mode taps toggle entries in the parallel images and paths lists, and
 * the commit button posts message 0 to the handler. The handler appends those lists to
 * NoteAddActivity's static lists when who is 10, or to NoteEditActivity's otherwise, then finishes
 * with RESULT_OK. Scrolling recycles cached bitmaps of off-screen positions in the static cache
 * shared with PhotoAdappter.
 */
package cn.cyvero.QstApp.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.NoteAddActivity;
import cn.cyvero.QstApp.a1_course.NoteEditActivity;
import cn.cyvero.QstApp.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseTitleActivity implements AbsListView.OnScrollListener{
	private PhotoAibum aibum;
	private GridView gv;
	
	private Button commitbtn;
	/**
	 * Keys are grid positions as strings. PhotoAdappter's load task writes them and onScroll
	 * prunes them. The map is static, so it outlives this activity.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
	private PhotoAdappter adapter;
	/**
	 * 1 hides the commit button and makes one tap finish the screen; any other value is
	 * multi-select.
	 */
	private int isOneSelect;//0，多选，1单选
	/**
	 * Read from the extra "who" with default 0. 10 targets NoteAddActivity's lists; any other
	 * value targets NoteEditActivity's.
	 */
	private int who;
	private int chooseNum = 0;
	private int maxNum = 8;
	/**
	 * images and paths are kept in step: index i of each refers to the same photo.
	 */
	private List<Bitmap> images = new ArrayList<Bitmap>();//保存选中图片的bitmap
	private List<String> paths = new ArrayList<String>();//保存图片的完整路径
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is sent only by the commit button. The selection is added to what the note
			// already holds, which is why maxNum subtracts its current count.
			case 0:
				if(10 == who){
					NoteAddActivity.imageList.addAll(images);
					NoteAddActivity.imgPaths.addAll(paths);
				}else{
					NoteEditActivity.imageList.addAll(images);
					NoteEditActivity.imgPaths.addAll(paths);
				}
				
				// No data intent is attached; the calling screen reads the shared static lists.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		};
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		setTopText("选择图片");
		
		commitbtn = (Button)findViewById(R.id.commit_btn);
		
		who = getIntent().getIntExtra("who", 0);
		isOneSelect = getIntent().getIntExtra("isOneSelect", 0);
		if(1 == isOneSelect){
			commitbtn.setVisibility(View.GONE);
		}else{
			commitbtn.setVisibility(View.VISIBLE);
		}
		
		if(10 == who){
			// Example: a note already holding 3 paths leaves room for 8 - 3 = 5 more.
			maxNum = 8 - NoteAddActivity.imgPaths.size();
		}else{
			maxNum = 8 - NoteEditActivity.imgPaths.size();
		}
		
		
		// The album arrives as the extra "aibum", so it must have been put into the bundle as a
		// serializable or parcelable value.
		aibum = (PhotoAibum)getIntent().getExtras().get("aibum");
		// chooseNum starts from items already flagged as selected in the album passed in, so the
		// button's counter starts from that number.
		for(int i=0; i<aibum.getBitList().size(); i++){
			if(aibum.getBitList().get(i).isSelect()){
				chooseNum++;
			}
		}
		
		gv = (GridView)findViewById(R.id.photo_gridview);
		adapter = new PhotoAdappter(this, aibum, isOneSelect);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvItemClickListener);
		gv.setOnScrollListener(this);
		
		// For example, with 2 chosen and room for 5, the button reads 完成(2/5).
		commitbtn.setText("完成(" + chooseNum + "/" + maxNum + ")");
		commitbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
			}
		});
		
		

	}
	
	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(1 == isOneSelect){
				Intent intent = new Intent();
				// Single mode: the target note's lists are cleared before adding, so they end up
				// holding exactly this one micro thumbnail and its path.
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), aibum.getBitList().get(position).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
				paths.add(aibum.getBitList().get(position).getPath());
				images.add(bitmap);
				if(10 == who){
					NoteAddActivity.imageList.clear();
					NoteAddActivity.imgPaths.clear();
					NoteAddActivity.imageList.addAll(images);
					NoteAddActivity.imgPaths.addAll(paths);
				}else{
					NoteEditActivity.imageList.clear();
					NoteEditActivity.imgPaths.clear();
					NoteEditActivity.imageList.addAll(images);
					NoteEditActivity.imgPaths.addAll(paths);
				}
				
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				// The thumbnail is fetched before the branch, so it is also fetched when the tap
				// deselects.
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), aibum.getBitList().get(position).getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
				if(aibum.getBitList().get(position).isSelect()){
					aibum.getBitList().get(position).setSelect(false);
					// Deselecting removes the matching path and its bitmap at the same index,
					// keeping the two lists aligned.
					for(int i=0; i<images.size(); i++){
						if(paths.get(i) == aibum.getBitList().get(position).getPath()){
							paths.remove(i);
							images.remove(i);
						}
					}
					((PhotoGridItem)view).setChecked(false);
					chooseNum--;
				}else{
					// Once images holds maxNum entries, taps on unselected items are ignored and
					// nothing changes.
					if(images.size() == maxNum){
						return;
					}
					aibum.getBitList().get(position).setSelect(true);
					paths.add(aibum.getBitList().get(position).getPath());
					images.add(bitmap);
					((PhotoGridItem)view).setChecked(true);
					chooseNum++;
				}
				
				
		        commitbtn.setText("完成(" + chooseNum + "/" + maxNum + ")");
			}
		}
	};
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Recycles everything outside the visible window. With first=10, visible=6, total=40,
		// positions 0–9 and 16–39 are freed.
		recycleBitmapCaches(0, firstVisibleItem);
		recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
	}
	
	/**
	 * Range is half-open [from, to). Each entry is removed from the map before recycle, so the map
	 * never hands back a recycled bitmap.
	 */
	private void recycleBitmapCaches(int fromPosition, int toPosition){
	    for(int del = fromPosition; del < toPosition; del++){
	        Bitmap delBitmap = gridviewBitmapCaches.get(del + "");
	        if(delBitmap != null){
	            gridviewBitmapCaches.remove(del + "");
	            delBitmap.recycle();
	        }
	    }
	}
}
