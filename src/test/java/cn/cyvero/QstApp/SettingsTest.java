/*
 * Runs the settings screens (my courses, the update check, cache clearing, feedback and the about
 * page) under Robolectric, each test against a fresh course server with a newly registered user
 * already logged in. The app's requests run in the background, so tests reach their results
 * through waitFor, which idles the main looper until a condition holds. Server-side state such as
 * joined courses and feedback therefore starts empty in every test.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.items;
import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a2_user.MyCourseActivity;
import cn.cyvero.QstApp.a2_user.set.AboutActivity;
import cn.cyvero.QstApp.a2_user.set.FeedbackActivity;
import cn.cyvero.QstApp.a2_user.set.SetActivity;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.CourseServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Kept so a test can read back what the server recorded, as the feedback test does with
	 * server.feedback().
	 */
	private CourseServer server;

	@Before
	public void start() throws Exception {
		// Must come before the login: server() resets SPUtils's static preferences and points the
		// app at the new server, and loginNewUser then stores the session there.
		server = TestSupport.server();
		TestSupport.loginNewUser("settings@example.org");
	}

	@Test
	public void myCoursesListsJoinedCoursesAndOpensOne() throws Exception {
		// Joins two courses straight through the request layer, so the list under test is the only
		// screen involved.
		for (String id : new String[] { "12", "3" }) {
			NetworkHandle.requestBypost("/course/register", new String[] { "course_id" }, new String[] { id });
		}
		final MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listView);
		// The list is filled by a background request, and items() stays null until an adapter is
		// set.
		waitFor(() -> items(list) != null);
		assertEquals(2, items(list).getCount());
		assertEquals("色彩入门", ((Course) items(list).getItem(0)).getCourse_title());
		// Position 2 counts XListView's header at 0, so this taps the wrapped adapter's second
		// course, which the test expects to be course 3.
		list.performItemClick(null, 2, 0);
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent intent = shadowOf(mine).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("course_id"));
	}

	@Test
	public void noJoinedCourseShowsTheHint() throws Exception {
		final MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		// With nothing joined, the hint image is what the page shows once its first load ends.
		waitFor(() -> mine.findViewById(R.id.hint_img).getVisibility() == View.VISIBLE);
		NetworkHandle.requestBypost("/course/register", new String[] { "course_id" }, new String[] { "5" });
		// The course is joined after the first load, so only the refresh below can bring it into
		// the list.
		final ListView list = (ListView) mine.findViewById(R.id.listView);
		((XListView) list).setRefresh();
		// One item means the reload happened, and the hint must then be hidden again.
		waitFor(() -> items(list) != null && items(list).getCount() == 1);
		assertEquals(View.GONE, mine.findViewById(R.id.hint_img).getVisibility());
	}

	@Test
	public void newerVersionIsMarkedAndTheUpdateRowOpensTheApk() throws Exception {
		final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The marker appears only after the background version check reports a version newer than
		// the app's.
		waitFor(() -> set.findViewById(R.id.set_new_version_text).getVisibility() == View.VISIBLE);
		set.findViewById(R.id.update_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否立即下载更新？", ((TextView) dialog.findViewById(R.id.hint_text)).getText().toString());
		// Confirming starts an ACTION_VIEW intent with the apk address, so the download itself
		// happens outside the app.
		dialog.findViewById(R.id.sure).performClick();
		Intent view = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.example/static/app-7.apk", view.getDataString());
	}

	@Test
	public void sameVersionIsAlreadyTheLatest() throws Exception {
		// A versionCode of 7 makes the app's version equal to the one the server reports, so the
		// check finds nothing newer.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("cn.cyvero.QstApp")
				.versionCode = 7;
		final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The click is repeated on every round because the first click may land before the
		// background check has finished; only a finished check gives the toast.
		waitFor(() -> {
			set.findViewById(R.id.update_layout).performClick();
			return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(View.GONE, set.findViewById(R.id.set_new_version_text).getVisibility());
	}

	@Test
	public void failedFirstCheckIsRetriedFromTheUpdateRow() throws Exception {
		// With the proxy port set to 1, the app's first version check fails to connect.
		System.setProperty("http.proxyPort", "1");
		final SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The sleep gives the failing request time to end, and waitFor with a condition that is
		// already true idles the main looper once to deliver its result.
		Thread.sleep(500);
		TestSupport.waitFor(() -> true);
		set.findViewById(R.id.update_layout).performClick();
		TestSupport.settle();
		// After the failed check, the click starts no visible dialog.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// A new server restores the app's connection, so the next click can succeed.
		TestSupport.server();
		set.findViewById(R.id.update_layout).performClick();
		// The progress dialog appearing straight away shows the click started a fresh check
		// instead of reusing the failed one.
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof cn.cyvero.QstApp.view.GeneralHintDialog);
		assertEquals(View.VISIBLE, set.findViewById(R.id.set_new_version_text).getVisibility());
	}

	@Test
	public void clearingTheCacheDeletesTheImageFilesAndPicturesStillLoad() throws Exception {
		// A file in the image folder under SDFILE_PATH, which clearing the cache must delete.
		File cached = new File(Constant.SDFILE_PATH + "pic/old.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.clear_layout).performClick();
		// Clearing asks for confirmation first; the toast below appears only after the deletion
		// has run.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(() -> "缓存清除完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!cached.exists());
		// The picture is no longer held in memory either, so the user tab must fetch it again.
		AsyncImgLoader.getInstance().deleteImage(SPUtils.getSPdata(Constant.SP_USER_AVATAR_KEY, ""));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ImageView avatar = (ImageView) main.findViewById(R.id.icon_avatar);
		// Only a decoded bitmap of width 48 counts, so an empty or placeholder drawable does not
		// end the wait.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void feedbackNeedsTextAndIsTakenWhileLoggedOut() throws Exception {
		// Without stored user info the feedback is sent with no token, which the server still
		// accepts.
		SPUtils.clearUserInfo();
		final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Empty content is refused with a toast before any request is made.
		feedback.onSubmit(null);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.content_et)).setText("希望增加离线缓存");
		feedback.onSubmit(null);
		// The page finishes only after the server has answered.
		waitFor(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加离线缓存", server.feedback().get(0).getString("content"));
	}

	@Test
	public void aboutLoadsItsPage() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about page is a WebView loading a fixed address; the test checks only which URL was
		// loaded.
		assertEquals("http://api.example/mobile_api/v1/system/about",
				shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
