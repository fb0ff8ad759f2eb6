/*
 * Robolectric tests of the course screens: the join page, enrolling, and the course detail page
 * with its tabs, info, chapter videos, full-screen handling and sharing. Each test starts
 * TestSupport.server() and ends with TestSupport.leaveCoursePage(). Most log a new user in first
 * and open the detail page through TestSupport.openCourse. That page's intent carries the unit to
 * resume and the course content as JSON, which the tests read back.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a1_course.JoinCourseActivity;
import cn.cyvero.QstApp.a2_user.LoginActivity;
import cn.cyvero.QstApp.utils.DisplayUtils;
import cn.cyvero.QstApp.video.VideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoursePageTest {

	@Before
	public void start() throws Exception {
		TestSupport.server();
	}

	@After
	public void leave() {
		TestSupport.leaveCoursePage();
	}

	@Test
	public void joinPageShowsTheCourseAndAsksForLoginWhenLoggedOut() {
		// The join page shows the title and loads course 3's introduction page in its web view.
		JoinCourseActivity join = Robolectric.buildActivity(JoinCourseActivity.class, TestSupport.joinIntent("3", "Android入门"))
				.setup().get();
		assertEquals("Android入门", ((TextView) join.findViewById(R.id.top_text)).getText().toString());
		assertEquals("http://demo.course-site.example/courses/introduce/3/",
				shadowOf((android.webkit.WebView) join.findViewById(R.id.webview)).getLastLoadedUrl());
		// Joining while logged out opens the login screen instead.
		join.onJoinClick(null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(join).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void joiningEnrolsAndThenOpensTheCourseAtItsLastUnit() throws Exception {
		TestSupport.loginNewUser("join@example.org");
		final JoinCourseActivity join = Robolectric.buildActivity(JoinCourseActivity.class, TestSupport.joinIntent("3", "Android入门"))
				.setup().get();
		// Sets http.proxyPort to 1 for the first attempt, which is expected to end with the
		// loading dialog closed. The saved port goes back before the second attempt.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		join.onJoinClick(null);
		TestSupport.settle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("http.proxyPort", port);
		join.onJoinClick(null);
		// A successful join finishes the screen and toasts.
		waitFor(join::isFinishing);
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		// Reopening the course after joining resumes at unit 30, and the content marks the user as
		// enrolled.
		CourseDetailActivity page = TestSupport.openCourse("3", "Android入门");
		assertEquals("30", page.getIntent().getStringExtra("unit_id"));
		assertEquals(1, new JSONObject(page.getIntent().getStringExtra("content")).getInt("is_enrolled"));
	}

	@Test
	public void tabButtonsSwitchPagesAndTheUnderlineFollows() throws Exception {
		TestSupport.loginNewUser("tabs@example.org");
		CourseDetailActivity page = TestSupport.openCourse("2", "Python入门");
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		// Tapping the note tab moves the pager to page 2 and moves the underline under it.
		page.onDetailClick(page.findViewById(R.id.detail_note));
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, page.findViewById(R.id.line_item_note).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.line_item_info).getVisibility());
		// A pager change without a tap also moves the underline, so it follows the pager, not only
		// the buttons.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, page.findViewById(R.id.line_item_chapter).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.line_item_note).getVisibility());
	}

	@Test
	public void infoPageShowsTheCourseAndItsTeachers() throws Exception {
		TestSupport.loginNewUser("info@example.org");
		CourseDetailActivity page = TestSupport.openCourse("4", "网页前端入门");
		final TextView name = (TextView) page.findViewById(R.id.name_text);
		// Course info fills in asynchronously, so the test waits for the name.
		waitFor(() -> name.getText().length() > 0);
		assertEquals("网页前端入门", name.getText().toString());
		assertEquals("网页前端的基础课程。", ((TextView) page.findViewById(R.id.info_text)).getText().toString());
		LinearLayout content = (LinearLayout) page.findViewById(R.id.content_layout);
		// The fourth row of the content layout holds the first teacher.
		TextView teacher = (TextView) content.getChildAt(3).findViewById(R.id.teacher_name_text);
		assertEquals("李老师", teacher.getText().toString());
	}

	@Test
	public void tappedVideoPlaysAndTheNextVisitStartsItAgain() throws Exception {
		TestSupport.loginNewUser("video@example.org");
		CourseDetailActivity page = TestSupport.openCourse("6", "算法入门");
		// Wi-Fi is needed for playback, as the next test shows.
		TestSupport.deviceOnWifi(page);
		ExpandableListView chapters = (ExpandableListView) page.findViewById(R.id.listview);
		// Builds the row for chapter group 1 and its nested video list, then clicks flat position
		// 2 with group 0 expanded.
		View child = chapters.getExpandableListAdapter().getChildView(1, 0, true, null, chapters);
		ExpandableListView videos = (ExpandableListView) child.findViewById(R.id.listview);
		videos.expandGroup(0);
		videos.performItemClick(null, 2, 0);
		// The click records unit 61 as the current unit.
		assertEquals("61", CourseDetailActivity.unitId);
		final VideoView video = (VideoView) page.findViewById(R.id.video_view);
		waitFor(video::isPlaying);
		// TestSupport.played is read in order: entry 0 is the clicked video's address with a data
		// query.
		assertTrue(TestSupport.played.get(0).startsWith("http://demo.example/video/611.mp4?data="));

		// Opening the course again resumes at unit 61 and hands the same video to the player.
		CourseDetailActivity again = TestSupport.openCourse("6", "算法入门");
		assertEquals("61", again.getIntent().getStringExtra("unit_id"));
		assertTrue(TestSupport.played.get(1).startsWith("http://demo.example/video/611.mp4?data="));

		CourseDetailActivity firstSectionEmpty = TestSupport.openCourse("14", "动画入门");
		chapters = (ExpandableListView) firstSectionEmpty.findViewById(R.id.listview);
		// Course 14 still lists two chapter groups.
		assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void videoWaitsForWifiAndBackLeavesFullScreenFirst() throws Exception {
		TestSupport.loginNewUser("wifi@example.org");
		CourseDetailActivity page = TestSupport.openCourse("7", "Linux入门");
		final VideoView video = (VideoView) page.findViewById(R.id.video_view);
		// Off Wi-Fi, nothing plays and a toast gives the reason.
		assertTrue(!video.isPlaying());
		assertTrue(ShadowToast.showedToast("当前不是WiFi网络，视频仅在WiFi下播放"));
		// Scale 0 puts the player in full screen, as the next assertion shows.
		page.videoPlayerUtil.setVideoScale(0);
		assertTrue(page.videoPlayerUtil.isFullScreen);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed while in full screen. It leaves full screen, restores the screen-width
		// size and keeps the activity open.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(!page.videoPlayerUtil.isFullScreen);
		assertEquals(DisplayUtils.getInstance().widthPX, video.getLayoutParams().width);
		assertTrue(!page.isFinishing());
	}

	@Test
	public void shareHandsTheCourseToTheShareScreen() throws Exception {
		TestSupport.loginNewUser("share@example.org");
		CourseDetailActivity page = TestSupport.openCourse("9", "平面设计入门");
		page.findViewById(R.id.tools_item_share).performClick();
		// Share opens a chooser. The send intent inside carries the app's subject, a text with the
		// course title and introduction link, and the logo address as image_url.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("示例课堂", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我正在用#示例课堂#学习“平面设计入门”，大家也来看看吧 http://demo.example/courses/introduce/9/",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://demo.example/static/logo4.png", send.getStringExtra("image_url"));
	}
}
