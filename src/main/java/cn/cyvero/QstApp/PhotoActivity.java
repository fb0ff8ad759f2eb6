/*
 * Lets the user pick images from one album, passed in as the "aibum" extra, and hands the results
 * to AddNoteActivity when "who" is 10, or to EditnoteActivity otherwise, through those classes'
 * static imageList and imgPaths lists. In single-select mode (isOneSelect 1), a tap replaces the
 * target lists with that one image and closes the screen. In multi-select mode, taps toggle
 * selections up to maxNum, and the commit button appends them through handler message 0. While
 * scrolling, off-screen bitmaps in the shared position cache are recycled.
 */
package cn.cyvero.QstApp;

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

import cn.cyvero.QstApp.adapter.PhotoAdappter;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.PhotoAibum;
import cn.cyvero.QstApp.model.PhotoItem;
import cn.cyvero.QstApp.view.PhotoGridItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoActivity extends BaseTitleActivity implements
		AbsListView.OnScrollListener {
	private GridView gv;
	private PhotoAdappter adapter;
	private PhotoAibum aibum;
	private Button commitbtn;
	/**
	 * isOneSelect 1 selects single-pick mode. who 10 routes results to AddNoteActivity, and any
	 * other value routes them to EditnoteActivity.
	 */
	private int isOneSelect, who;
	private int chooseNum = 0;
	/**
	 * Recomputed in onCreate as 8 minus the images the target screen already holds.
	 */
	private int maxNum = 8;// 照片最多上传的数量

	/**
	 * images and paths are parallel lists: index i of each describes the same picked photo, so
	 * they are always added to and removed from together.
	 */
	private List<Bitmap> images = new ArrayList<Bitmap>();
	private List<String> paths = new ArrayList<String>();

	/**
	 * Static, so it is shared by all instances. It is keyed by the grid position as a string, for
	 * example "12", and recycleBitmapCaches empties it by that key.
	 */
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		setTopTxt("选择图片");
		commitbtn = (Button) findViewById(R.id.commit_btn);
		who = getIntent().getIntExtra("who", 0);
		isOneSelect = getIntent().getIntExtra("isOneSelect", 0);
		if (1 == isOneSelect) {
			// Single-pick mode finishes on the first tap, so the commit button has no use and is
			// hidden.
			commitbtn.setVisibility(View.GONE);
		} else {
			commitbtn.setVisibility(View.VISIBLE);
		}
		if (10 == who) {
			// For example, if AddNoteActivity already has 3 images, maxNum is 5 and the button
			// starts as "(0/5)".
			maxNum = 8 - AddNoteActivity.imgPaths.size();
		} else {
			maxNum = 8 - EditnoteActivity.imgPaths.size();
		}

		aibum = (PhotoAibum) getIntent().getExtras().get("aibum");
		// chooseNum starts from the album items already flagged as selected, while images and
		// paths start empty.
		for (int i = 0; i < aibum.getBitList().size(); i++) {
			if (((PhotoItem) aibum.getBitList().get(i)).isSelect()) {
				chooseNum++;
			}
		}
		gv = (GridView) findViewById(R.id.photo_gridview);
		adapter = new PhotoAdappter(this, aibum,isOneSelect);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvItemClickListener);
		gv.setOnScrollListener(this);
		commitbtn.setText("完成(" + chooseNum + "/" + maxNum + ")");
		commitbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The commit goes through the handler, which appends the picks to the target lists
				// and closes with RESULT_OK.
				handler.sendEmptyMessage(0);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (10 == who) {
					// addAll appends, so images already on the target screen are kept and the new
					// picks follow them.
					AddNoteActivity.imageList.addAll(images);
					AddNoteActivity.imgPaths.addAll(paths);
				} else {
					EditnoteActivity.imageList.addAll(images);
					EditnoteActivity.imgPaths.addAll(paths);
				}

				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		};
	};

	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Single-pick mode takes a tiny MICRO_KIND thumbnail for the tapped photo and makes it
			// the target's only image.
			if (1 == isOneSelect) {
				Intent intent = new Intent();
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(), ((PhotoItem) aibum.getBitList().get(position))
								.getPhotoID(),
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				paths.add(((PhotoItem) aibum.getBitList().get(position)).getPath());
				images.add(bitmap);
				if (10 == who) {
					// Clearing before adding makes the tapped photo replace anything the target
					// screen held.
					AddNoteActivity.imageList.clear();
					AddNoteActivity.imgPaths.clear();
					AddNoteActivity.imageList.addAll(images);
					AddNoteActivity.imgPaths.addAll(paths);
				} else {
					EditnoteActivity.imageList.clear();
					EditnoteActivity.imgPaths.clear();
					EditnoteActivity.imageList.addAll(images);
					EditnoteActivity.imgPaths.addAll(paths);
				}
				setResult(RESULT_OK, intent);
				finish();

			} else {
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
						getContentResolver(), ((PhotoItem) aibum.getBitList().get(position))
								.getPhotoID(),
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				// A selected item is unselected and dropped from both lists. Otherwise it is added
				// if there is room.
				if (((PhotoItem) aibum.getBitList().get(position)).isSelect()) {
					((PhotoItem) aibum.getBitList().get(position)).setSelect(false);
					for (int i = 0; i < images.size(); i++) {

						if (paths.get(i) == ((PhotoItem) aibum.getBitList().get(position))
								.getPath()) {
							// The entry is removed at the same index from both lists to keep them
							// parallel.
							paths.remove(i);
							images.remove(i);
						}
					}
					((PhotoGridItem) view).setChecked(false);
					chooseNum--;
				} else {
					// Once images.size() reaches maxNum, further taps on unselected items do
					// nothing.
					if (images.size() == maxNum) {
						return;
					}
					((PhotoItem) aibum.getBitList().get(position)).setSelect(true);
					paths.add(((PhotoItem) aibum.getBitList().get(position)).getPath());
					images.add(bitmap);
					((PhotoGridItem) view).setChecked(true);
					chooseNum++;
				}
				// The counter label is refreshed after every multi-select toggle.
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
		// Recycles cached bitmaps outside the visible range. With firstVisibleItem 12,
		// visibleItemCount 9 and totalItemCount 40, positions 0–11 and 21–39 are freed.
		recycleBitmapCaches(0, firstVisibleItem);
		recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
	}

	private void recycleBitmapCaches(int fromPosition, int toPosition) {
		Bitmap delBitmap = null;
		// The end index is exclusive, and an empty or reversed range does nothing.
		for (int del = fromPosition; del < toPosition; del++) {
			delBitmap = gridviewBitmapCaches.get(del + "");
			if (delBitmap != null) {
				// The entry is removed from the map before recycle so the cache never returns a
				// recycled bitmap.
				gridviewBitmapCaches.remove(del + "");
				delBitmap.recycle();
			}
		}
	}
}
