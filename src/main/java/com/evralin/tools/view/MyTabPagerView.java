/*
 * Stacks a row of tabs above a ViewPager whose pages each hold one fragment. setup builds the
 * MyTabView and, on its first call, the pager and adapter. Tapping a tab moves the pager, and a
 * page change highlights the tab and calls the listener passed to the first constructor. The tab
 * view and that listener are static, so every instance shares the last values set. The host
 * context must be a FragmentActivity, since page fragments go through its support FragmentManager.
 */
package com.evralin.tools.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evralin.tools.inter.MyTabChooseListener;
import com.evralin.tools.utils.SIdFactory;
import com.evralin.tools.utils.SScreen;

import java.util.List;

/**
 * 带PagerAdapter的Tab
 * 
 * 
 */
public class MyTabPagerView extends LinearLayout {

	public static MyTabView myTabView;
	private static MyTabChooseListener myTabChooseListener;
	private ViewPager mPager;
	private SIdFactory idFactory = SIdFactory.create();
	private TabPagerAdapger mPagerAdapter;
	private FragmentManager mManager;
	private static final int mTopBarDpHeight = 45;
	private int mTopBarDxHeight;

	public MyTabPagerView(Context context, MyTabChooseListener myTabChooseListener) {
		super(context);
		MyTabPagerView.myTabChooseListener = myTabChooseListener;
		init();
	}

	public MyTabPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTabPagerView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTopBarDxHeight = SScreen.getInstance().dpToPx(mTopBarDpHeight);
	}

	public void notifyMyPager() {
		MyTabPagerView.this.mPagerAdapter.notifyDataSetChanged();
	}

	public void setup(List<String> titles, List<Fragment> contents) {
		// A tab choice only moves the pager; the outer listener is called from
		// MyPageChangeListener when the page actually changes.
		myTabView = new MyTabView(getContext(), new MyTabChooseListener() {

			@Override
			public void choose(int position) {
				mPager.setCurrentItem(position);
			}
		});
		myTabView.setup(titles);
		addView(myTabView);
		if (mPager == null) {
			Context context = getContext();
			mPager = new ViewPager(context);
			mPager.setId(idFactory.genNewId());
			LayoutParams pmPager = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			addView(mPager, pmPager);
			// Returns an all-null array as long as the fragment list; the adapter fills each slot
			// with a container when that page is first shown.
			View[] lls = prepareContents(contents, context);
			mPagerAdapter = new TabPagerAdapger(lls, contents, mManager);
			mPager.setAdapter(mPagerAdapter);
			mPager.setOnPageChangeListener(new MyPageChangeListener());
			// Moving to page 1 and back to 0 makes the pager report page 0 as selected, so the
			// first tab and the listener are notified at start; setting 0 alone would not, since 0
			// is already current.
			mPager.setCurrentItem(1);
			mPager.setCurrentItem(0);
		}
	}

	private View[] prepareContents(List<Fragment> contents, Context context) {
		// With an empty list the loop body never runs, no FragmentManager is fetched, and the
		// adapter has zero pages.
		View[] lls = new View[contents.size()];
		for (int i = 0; i < lls.length; i++) {
			if (mManager == null) {
				if (!(context instanceof FragmentActivity)) {
					throw new IllegalStateException("容器Acitivity必须继承FragmentActivity.");
				}
				mManager = ((FragmentActivity) context).getSupportFragmentManager();
			}

		}
		return lls;
	}

	/**
	 * Static, so it reaches the tab view and the listener only through the static fields.
	 */
	static class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			myTabView.chooseTab(position);
			if (myTabChooseListener != null) {
				myTabChooseListener.choose(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * Keeps one FrameLayout per page in lls and reuses it, so each fragment is placed only once.
	 */
	static class TabPagerAdapger extends PagerAdapter {

		private View[] lls;
		private List<Fragment> contents;
		private FragmentManager manager;

		public void setViews(View[] lls) {
			this.lls = lls;
		}

		public void setContents(List<Fragment> contents) {
			this.contents = contents;
		}

		public TabPagerAdapger(View[] lls, List<Fragment> contents, FragmentManager manager) {
			super();
			this.contents = contents;
			this.lls = lls;
			this.manager = manager;
		}

		public TabPagerAdapger(FragmentManager manager) {
			this.manager = manager;
		}

		@Override
		public int getCount() {
			// The page count is the length of lls, which setup sizes to the fragment list.
			return lls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 初始化每个fragment
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// On first show the page gets a new container with a freshly generated id, and a
			// transaction puts the fragment at the same index into it; commitAllowingStateLoss
			// lets this run even after the activity state was saved.
			if (lls[position] == null) {
				lls[position] = new FrameLayout(container.getContext());
				int id = SIdFactory.create().genNewId();
				lls[position].setId(id);
				FragmentTransaction ft = manager.beginTransaction();
				ft.replace(id, contents.get(position));
				ft.commitAllowingStateLoss();
			}
			container.addView(lls[position]);
			// The page key is the view itself, which is why isViewFromObject compares by identity.
			return lls[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the container; the fragment and the cached view stay, so the page is
			// reattached later without a new transaction.
			container.removeView(lls[position]);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Parcelable saveState() {

			return super.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}
	}

}
