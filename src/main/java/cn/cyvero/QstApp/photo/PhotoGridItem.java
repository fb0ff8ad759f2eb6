/*
 * Grid cell view that inflates its own layout into itself and exposes the image view. setChecked
 * shows the selection mark only in multi-pick mode.
 */
package cn.cyvero.QstApp.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cyvero.QstApp.R;

/**
 * A cell of the photo grid: the image and, when several may be picked, the mark of a picked one.
 */
public class PhotoGridItem extends RelativeLayout {
	private ImageView mImageView;
	private View selectView;
	private int isOneSelect;

	public PhotoGridItem(Context context, int isOneSelect) {
		super(context);
		this.isOneSelect = isOneSelect;
		LayoutInflater.from(context).inflate(R.layout.photoalbum_gridview_item, this);
		mImageView = (ImageView) findViewById(R.id.photo_img_view);
		selectView = findViewById(R.id.photo_select);
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public void setChecked(boolean checked) {
		// An isOneSelect of 1 keeps the mark GONE even when checked. Any other value, such as 0,
		// shows the mark while the cell is checked.
		selectView.setVisibility(checked && isOneSelect != 1 ? View.VISIBLE : View.GONE);
	}
}
