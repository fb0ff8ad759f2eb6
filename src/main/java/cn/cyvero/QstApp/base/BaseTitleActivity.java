/*
 * Gives activities a shared title bar: subclasses call these setters after their layout is set, to
 * fill the top text and to show and wire an optional right-hand text or image. The back control
 * closes the activity.
 */
package cn.cyvero.QstApp.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;

public class BaseTitleActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The top_text view must be in the layout already set by the subclass; if it is missing,
	 * findViewById returns null and the cast call throws.
	 */
	public void setTopText(String s)
	{
		((TextView)findViewById(R.id.top_text)).setText(s);
	}
	
	public void setRightText(String s,View.OnClickListener onclick)
	{
		((TextView)findViewById(R.id.right_text)).setText(s);
		// The right text is made visible here, so a layout may keep it hidden until a subclass
		// asks for it.
		findViewById(R.id.right_text).setVisibility(View.VISIBLE);
		findViewById(R.id.right_text).setOnClickListener(onclick);
	}
	
	/**
	 * Same pattern as setRightText, applied to the right_img view with a drawable resource id.
	 */
	public void setRightImg(int resID,View.OnClickListener onclick)
	{
		((ImageView)findViewById(R.id.right_img)).setImageResource(resID);
		findViewById(R.id.right_img).setVisibility(View.VISIBLE);
		findViewById(R.id.right_img).setOnClickListener(onclick);
	}
	
	/**
	 * Has the public void (View) shape that an android:onClick layout attribute needs.
	 */
	public void onBackClick(View v)
	{
		finish();
	}

}
