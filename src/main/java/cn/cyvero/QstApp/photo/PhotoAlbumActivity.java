/*
 * Queries the device's images, newest first, groups them into albums by bucket name and shows the
 * albums in a grid. Tapping an album starts PhotoActivity with that album and the caller's
 * isOneSelect and who extras. When PhotoActivity returns RESULT_OK, this screen also returns
 * RESULT_OK and closes, so the pick reaches the caller.
 */
package cn.cyvero.QstApp.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.ListItemAdapter;
import cn.cyvero.QstApp.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's image albums, each with its cover and count. An album opens PhotoActivity, whose
 * pick is passed back to the caller.
 */
public class PhotoAlbumActivity extends BaseTitleActivity {
	private static final int PICK_CODE = 1;
	private List<PhotoAibum> aibums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		setTopText("相册");
		// Loaded before the adapter is made, because AibumAdapter takes this list in its
		// constructor.
		aibums = loadAibums();
		GridView gridView = (GridView) findViewById(R.id.album_gridview);
		gridView.setAdapter(new AibumAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoAlbumActivity.this, PhotoActivity.class);
				// The album is Serializable, so it travels with all of its images.
				intent.putExtra("aibum", aibums.get(position));
				// Both extras are forwarded unchanged, and each is 0 when the caller gave none.
				intent.putExtra("isOneSelect", getIntent().getIntExtra("isOneSelect", 0));
				intent.putExtra("who", getIntent().getIntExtra("who", 0));
				startActivityForResult(intent, PICK_CODE);
			}
		});
	}

	private List<PhotoAibum> loadAibums() {
		Map<String, PhotoAibum> map = new LinkedHashMap<String, PhotoAibum>();
		// Sorting by DATE_ADDED descending makes each album's first image its newest one, which
		// becomes the cover. The LinkedHashMap keeps albums in the order of their newest image.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the result as an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection: 0 is _ID, 1 is DATA and 2 is the bucket
				// name.
				String name = cursor.getString(2);
				PhotoAibum aibum = map.get(name);
				if (aibum == null) {
					aibum = new PhotoAibum(name);
					map.put(name, aibum);
				}
				aibum.getBitList().add(new PhotoItem(cursor.getInt(0), cursor.getString(1)));
			}
			cursor.close();
		}
		return new ArrayList<PhotoAibum>(map.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps this screen open so another album can be chosen. The result set
		// here carries no data.
		if (requestCode == PICK_CODE && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private class AibumAdapter extends ListItemAdapter<PhotoAibum> {
		AibumAdapter() {
			super(PhotoAlbumActivity.this, aibums, R.layout.photoalbum_item);
		}

		/**
		 * Every album holds at least one image, because it is created only when its first image is
		 * added, so get(0) always exists. The MINI_KIND thumbnail is fetched by that image's
		 * MediaStore id.
		 */
		@Override
		protected void bind(View view, PhotoAibum aibum) {
			((TextView) view.findViewById(R.id.photoalbum_item_name))
					.setText(aibum.getName() + "(" + aibum.getBitList().size() + ")");
			((ImageView) view.findViewById(R.id.photoalbum_item_image)).setImageBitmap(
					MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
							aibum.getBitList().get(0).getPhotoID(),
							MediaStore.Images.Thumbnails.MINI_KIND, null));
		}
	}
}
