package cn.cyvero.QstApp.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.NoteAddActivity;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.view.GeneralHintDialog;

/**
 * Preview of one note image. Deleting it removes the image from NoteAddActivity's static lists.
 */
public class PhotoDetailActivity extends BaseTitleActivity {
	private Bitmap bitmap;
	private String path;
	
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		setTopText("照片预览");
		ImageView photoimg = (ImageView)findViewById(R.id.photo_img);
		
		path = getIntent().getStringExtra("path");
		if(path.contains("file:///")){
			path = path.substring(path.indexOf("/sdcard"), path.length());
		}
		// decodeFile gives null on failure, and the ImageView is then left empty.
		bitmap = BitmapFactory.decodeFile(path);
		photoimg.setImageBitmap(bitmap);
		
		
		setRightImg(R.drawable.delete, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GeneralHintDialog dialog = new GeneralHintDialog(PhotoDetailActivity.this, "确定删除该照片？");
				dialog.setSureListener(new GeneralHintDialog.GeneralSureListener() {
					
					@Override
					public void onClick() {
						// Paths are matched with equals against the stripped path, so only stored
						// paths in that same form are removed.
						for(int i=0; i<NoteAddActivity.imgPaths.size(); i++){
							if(NoteAddActivity.imgPaths.get(i).equals(path)){
								//如果路径总数小于Bitmap总数，说明第一张是默认的+号
								if(NoteAddActivity.imgPaths.size() < NoteAddActivity.imageList.size()){
									NoteAddActivity.imgPaths.remove(i);
									NoteAddActivity.imageList.remove(i + 1);
								}else{
									NoteAddActivity.imgPaths.remove(i);
									NoteAddActivity.imageList.remove(i);
								}
								
							}
						}
						// RESULT_OK is returned even when no stored path matched.
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
				dialog.show();
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is only shown in this activity, so it is recycled once the activity is gone.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		
		System.gc();
	}
	
}
