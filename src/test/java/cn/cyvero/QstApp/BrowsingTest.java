/*
 * Robolectric tests of browsing courses from the main screen: the home entries, the course tab's
 * category pager with its paged lists and pull-to-refresh, the category menu popup, and the series
 * screens. Each test starts TestSupport.server() and a fresh MainActivity. Lists fill from
 * asynchronous replies, so each test waits with waitFor before asserting counts and item fields.
 * coursePageList(activity, n) is used for the list on page n of the pager, and items for the
 * entries it shows.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.coursePageList;
import static cn.cyvero.QstApp.TestSupport.items;
import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.cyvero.QstApp.a0_home.SeriesActivity;
import cn.cyvero.QstApp.a0_home.SeriesCourseActivity;
import cn.cyvero.QstApp.a1_course.JoinCourseActivity;
import cn.cyvero.QstApp.fragment.Fragment_tab_course;
import cn.cyvero.QstApp.model.Course;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		TestSupport.server();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void allCoursesEntrySwitchesToTheCourseTab() {
		activity.findViewById(R.id.layout_all_course).performClick();
		// The entry switches the tab and also checks the course button.
		assertEquals("tab_course", ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertTrue(activity.courseBtn.isChecked());
	}

	@Test
	public void recommendedCourseOpensTheJoinPageWhenLoggedOut() throws Exception {
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// The grid fills after a reply arrives, and its children exist only once it has laid out.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		// Position 1 is the second recommended course, id 5; logged out, it opens the join page.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(JoinCourseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5", intent.getStringExtra("course_id"));
		assertEquals("数据库入门", intent.getStringExtra("course_title"));
	}

	@Test
	public void courseTabPagesTwentyAtATimeAndContinuesAfterTheLastCourse() throws Exception {
		activity.findViewById(R.id.tab_course).performClick();
		final LinearLayout tools = (LinearLayout) activity.findViewById(R.id.tools);
		// Four chips appear once the categories arrive; the first is the all-courses page.
		waitFor(() -> tools.getChildCount() == 4);
		assertEquals("全部", ((TextView) tools.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("语言学习", ((TextView) tools.getChildAt(3).findViewById(R.id.text)).getText().toString());
		waitFor(() -> coursePageList(activity, 0) != null && items(coursePageList(activity, 0)) != null);
		final ListView list = coursePageList(activity, 0);
		// The first page holds 20 courses.
		assertEquals(20, items(list).getCount());
		TestSupport.loadMore(list);
		// 24 after a load means a second page of 4 was appended after the first 20, starting at
		// course 21.
		waitFor(() -> items(list).getCount() == 24);
		assertEquals("21", ((Course) items(list).getItem(20)).getCourse_id());
	}

	@Test
	public void pullingTheListDownRefreshesIt() throws Exception {
		activity.findViewById(R.id.tab_course).performClick();
		waitFor(() -> coursePageList(activity, 0) != null && items(coursePageList(activity, 0)) != null);
		final ListView list = coursePageList(activity, 0);
		final android.widget.ListAdapter first = items(list);
		long now = android.os.SystemClock.uptimeMillis();
		// Down at y 10, moves to 200 and 400, then up at 400. With the 1.8 damping the header
		// grows by 105 and then 111 pixels, past the refresh height, so the up starts a refresh.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
		}
		// Waits for the items to be replaced, then expects a full first page again.
		waitFor(() -> items(list) != first);
		assertEquals(20, items(list).getCount());
	}

	@Test
	public void categoryPageShowsOnlyItsCourses() throws Exception {
		activity.findViewById(R.id.tab_course).performClick();
		final LinearLayout tools = (LinearLayout) activity.findViewById(R.id.tools);
		waitFor(() -> tools.getChildCount() == 4);
		// The third chip moves the pager to page 2, whose list holds only that category's eight
		// courses, ids 9 to 16.
		tools.getChildAt(2).performClick();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> coursePageList(activity, 2) != null && items(coursePageList(activity, 2)) != null);
		assertEquals(8, items(coursePageList(activity, 2)).getCount());
		for (int i = 0; i < 8; i++) {
			assertEquals(String.valueOf(9 + i), ((Course) items(coursePageList(activity, 2)).getItem(i)).getCourse_id());
		}
	}

	@Test
	public void menuPopupPicksAPage() throws Exception {
		activity.findViewById(R.id.tab_course).performClick();
		final LinearLayout tools = (LinearLayout) activity.findViewById(R.id.tools);
		waitFor(() -> tools.getChildCount() == 4);
		activity.findViewById(R.id.menu_btn).performClick();
		Fragment_tab_course tab = (Fragment_tab_course) activity.getSupportFragmentManager()
				.findFragmentById(R.id.tab_course_fragment);
		// The menu button shows the popup of categories.
		assertTrue(tab.pop.isShow());
		final GridView menu = (GridView) tab.pop.popupWindow.getContentView().findViewById(R.id.gridView);
		waitFor(() -> menu.getChildCount() == 4);
		// Inside the fourth menu entry, the view with id 3 is the one clicked. It moves the pager
		// to page 3, hides the popup and hides the change-course text.
		menu.getChildAt(3).findViewById(3).performClick();
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(!tab.pop.isShow());
		assertEquals(View.GONE, activity.findViewById(R.id.change_course_text).getVisibility());
	}

	@Test
	public void seriesOpenTheirCourseLists() throws Exception {
		SeriesActivity series = Robolectric.buildActivity(SeriesActivity.class).setup().get();
		final GridView grid = (GridView) series.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		// Three series are listed; position 1 opens series id 2.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(series).getNextStartedActivity();
		assertEquals(SeriesCourseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("series_id"));

		// Opens the series course screen from the started intent, as the app would.
		SeriesCourseActivity courses = Robolectric.buildActivity(SeriesCourseActivity.class, intent).setup().get();
		final ListView list = (ListView) courses.findViewById(R.id.listView);
		waitFor(() -> items(list) != null);
		assertEquals(3, items(list).getCount());
		// That series lists three courses, the second of them Android入门.
		assertEquals("Android入门", ((Course) items(list).getItem(1)).getCourse_title());
	}
}
