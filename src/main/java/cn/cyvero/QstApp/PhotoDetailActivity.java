/*
 * Shows one photo, decoded from a file path passed in the launching intent, and lets the user
 * delete it. After the user confirms, the path is removed from the static lists in
 * AddNoteActivity, and the screen closes with RESULT_OK so the caller can refresh its images.
 */
package cn.cyvero.QstApp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.dialog.MyAlertDialog;

public class PhotoDetailActivity extends BaseTitleActivity {
	private ImageView photoimg;
	private String path;
	
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail_activity);
		setTopTxt("照片预览");

		photoimg = (ImageView) findViewById(R.id.photo_img);
		path = getIntent().getStringExtra("path");
		if (path.contains("file:///")) {
			path = path.substring(path.indexOf("file:///") + 7, path.length());
		}
		
		bitmap = BitmapFactory.decodeFile(path);
		photoimg.setImageBitmap(bitmap);

		setRightImg(R.drawable.delete, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAlertDialog.show("确定删除该照片？", PhotoDetailActivity.this,
						true, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								for (int i = 0; i < AddNoteActivity.imgPaths
										.size(); i++) {
									if (AddNoteActivity.imgPaths.get(i).equals(
											path)) {
										// When imageList holds more entries than imgPaths, each
										// image sits one position after its path, so index i+1 is
										// removed there; otherwise both lists share index i.
										if (AddNoteActivity.imgPaths.size() < AddNoteActivity.imageList
												.size()) {
											AddNoteActivity.imgPaths.remove(i);
											AddNoteActivity.imageList
													.remove(i + 1);
										} else {
											AddNoteActivity.imgPaths.remove(i);
											AddNoteActivity.imageList
													.remove(i);
										}
									}

								}
								setResult(RESULT_OK);
								finish();
							}
						});
			}
		});

	}

}
