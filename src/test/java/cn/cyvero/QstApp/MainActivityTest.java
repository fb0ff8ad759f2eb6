/*
 * Robolectric tests of the main tabbed screen. Setup starts the test server and builds a fully
 * started MainActivity. The tests then drive it through tab clicks, back-key presses and the user
 * tab's rows, checking the current tab, the toasts and any started activity.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		TestSupport.server();
		// setup() takes the activity through its full visible lifecycle, so views and tabs exist
		// before each test body runs.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startsOnHomeWithRecommendedCoursesFromTheServer() throws Exception {
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Recommended courses load asynchronously, and six arrive from the test server. Each
		// cell's image is then replaced by a downloaded bitmap that must be 80 pixels wide.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(6, grid.getAdapter().getCount());
		waitFor(() -> grid.getChildCount() > 0);
		final ImageView logo = (ImageView) grid.getChildAt(0).findViewById(R.id.course_image);
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 80);
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		// With no tab clicked, the home tab is the one showing.
		assertEquals("tab_home", tabs.getCurrentTabTag());
	}

	@Test
	public void tabsSwitchToCourseAndUser() {
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		activity.findViewById(R.id.tab_course).performClick();
		assertEquals("tab_course", tabs.getCurrentTabTag());
		assertTrue(activity.findViewById(R.id.tab_course_fragment).isShown());
		activity.findViewById(R.id.tab_user).performClick();
		assertEquals("tab_user", tabs.getCurrentTabTag());
		assertTrue(activity.findViewById(R.id.layout_my_cache).isShown());
	}

	@Test
	public void firstBackToastsAndSecondFinishes() {
		// The first back press only shows a toast and leaves the activity running. A second press
		// made straight after it finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineCacheRowOnlyToasts() {
		activity.findViewById(R.id.tab_user).performClick();
		activity.findViewById(R.id.layout_my_cache).performClick();
		assertEquals("功能暂没开放", ShadowToast.getTextOfLatestToast());
		// The offline cache row only shows a toast and starts nothing, so the next started
		// activity is null.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
