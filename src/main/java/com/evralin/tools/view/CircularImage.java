/*
 * Shows its drawable clipped to an oval that fills the view. onDraw paints the drawable, stretched
 * to the whole view, into an offscreen layer. It then draws a cached oval bitmap over it with the
 * DST_IN paint set up in init, so only drawable pixels under the oval remain. The mask is built
 * lazily at the view's size and recycled when the view leaves the window.
 */
package com.evralin.tools.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <pre>
 * 圆形的ImageView
 * 用法: CircularImage.java是一个图片控件，可以显示圆形图片。
 *-------------------------------
 * &lt;com.evralin.tools.view.CircularImage
            android:id="@+id/headImg"
            android:layout_width="100dp"
            android:layout_height="100dp"
            android:scaleType="fitXY"
            android:src="@drawable/dog" /&gt;
 * </pre>
 * 
 */
public class CircularImage extends ImageView {

	private Paint paint;

	private Bitmap mask;

	public CircularImage(Context context) {
		super(context);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}

		Drawable drawable = getDrawable();

		if (drawable == null) {
			return;
		}

		int w = getWidth();
		int h = getHeight();

		if (w == 0 || h == 0) {
			return;
		}

		// The separate layer keeps DST_IN from also erasing what the parent already drew under
		// this view; restoreToCount composites the clipped result back.
		int saveCount = canvas.saveLayer(0, 0, w, h, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
		// Bounds are set to the whole view on every draw, so the image fills the oval whatever the
		// scale type.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		// The mask is sized to the view and reused while the size stays. It is rebuilt after a
		// resize or after a detach clears it.
		if (mask == null || mask.getWidth() != w || mask.getHeight() != h) {
			createMask();
		}

		canvas.drawBitmap(mask, 0, 0, paint);
		canvas.restoreToCount(saveCount);
	}

	// 创建圆形遮罩，图片只在遮罩的圆圈中显示。
	private void createMask() {
		// Pixels outside the oval stay fully transparent, so DST_IN removes the drawable there,
		// and the anti-aliased edge gives a smooth border.
		mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);

		// 用于获取该组件要填充的矩形空间
		RectF rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());

		// 圆圈的画笔
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// 创建一个椭圆
		canvas.drawOval(rect, mPaint);
	}

	// 初始化被显示图片的画笔
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mask != null && !mask.isRecycled()) {
			mask.recycle();
		}
		mask = null;
	}
}
