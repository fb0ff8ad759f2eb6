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
import cn.cyvero.QstApp.a1_course.NoteEditActivity;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.view.GeneralHintDialog;

import java.util.List;

/**
 * Preview of one note image. Deleting it removes the image from the static lists of the note screen
 * that opened it.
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
						// who picks the screen whose lists hold the image, as in PhotoActivity:
						// 10 the note being added, otherwise the note being edited.
						boolean add = getIntent().getIntExtra("who", 10) == 10;
						List<String> imgPaths = add ? NoteAddActivity.imgPaths : NoteEditActivity.imgPaths;
						List<Bitmap> imageList = add ? NoteAddActivity.imageList : NoteEditActivity.imageList;
						for(int i=0; i<imgPaths.size(); i++){
							if(imgPaths.get(i).equals(path)){
								//如果路径总数小于Bitmap总数，说明第一张是默认的+号
								if(imgPaths.size() < imageList.size()){
									imgPaths.remove(i);
									imageList.remove(i + 1);
								}else{
									imgPaths.remove(i);
									// An edited note's downloaded picture has a path but no bitmap.
									if(i < imageList.size()){
										imageList.remove(i);
									}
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
