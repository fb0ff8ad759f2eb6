/*
 * Shows the user's discussions on two swipeable pages. Each page is a Fragment_my_discuss whose
 * "type" argument is its page index, 0 or 1. The two tab texts and the pager stay in step: a tab
 * click moves the pager, and every page selection recolors the tabs through changeViewState.
 */
package cn.cyvero.QstApp.a2_user;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleFragmentActivity;
import cn.cyvero.QstApp.fragment.Fragment_my_discuss;

public class MyDiscussActivity extends BaseTitleFragmentActivity {
	private ViewPager pager;
	private TextView[] textView;
	private int[] colors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_discuss);
		setTopText("我的讨论");
		initView();
	}

	private void initView() {
		textView = new TextView[] {
				(TextView) findViewById(R.id.text_item_publish),
				(TextView) findViewById(R.id.text_item_comment) };
		Resources resources = getResources();
		// colors[0] marks the selected tab's text and colors[1] marks the other tab's.
		colors = new int[] { resources.getColor(R.color.general_blue_text_color),
				resources.getColor(R.color.white) };

		pager = (ViewPager) findViewById(R.id.pager);
		// listener is a field initializer, so it already holds its object by the time initView
		// runs.
		pager.setOnPageChangeListener(listener);
		pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			changeViewState(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Any position other than 0 is treated as page 1; getCount returns 2, so only 0 and 1 arise.
	 */
	private void changeViewState(int current) {
		if (current == 0) {
			textView[0].setTextColor(colors[0]);
			textView[1].setTextColor(colors[1]);
			textView[0].setBackgroundResource(R.drawable.my_discuss_left_btn_p);
			textView[1].setBackgroundResource(R.drawable.my_discuss_right_btn);
		} else {
			textView[1].setTextColor(colors[0]);
			textView[0].setTextColor(colors[1]);
			textView[1]
					.setBackgroundResource(R.drawable.my_discuss_right_btn_p);
			textView[0].setBackgroundResource(R.drawable.my_discuss_left_btn);
		}
	}

	public void onItemCLick(View v) {
		// Views with any other id leave the pager where it is.
		switch (v.getId()) {
		case R.id.text_item_publish:
			pager.setCurrentItem(0);
			break;
		case R.id.text_item_comment:
			pager.setCurrentItem(1);
			break;
		}
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
			// so a fresh fragment with its own arguments is built each time.
			Fragment fragment = new Fragment_my_discuss();
			Bundle bundle = new Bundle();
			bundle.putInt("type", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
