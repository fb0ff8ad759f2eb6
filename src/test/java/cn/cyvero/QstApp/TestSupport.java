/*
 * Helpers shared by the app's tests. server() must run first in each test: it clears static app
 * state, replaces the single server, and only then can loginNewUser, openCourse and the request
 * helpers reach it. waitFor and settle drive the main looper so results of background work arrive,
 * and items, loadMore and coursePageList reach into list and pager views. The played list is
 * static and is cleared by each deviceOnWifi call.
 */
package cn.cyvero.QstApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a1_course.JoinCourseActivity;
import cn.cyvero.QstApp.encrypt.EncryptUtil;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.video.CopyOfVideoPlayerUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubserver.CourseServer;

/**
 * The stub course server, started afresh for each test, and waiting for the app's background work.
 */
public class TestSupport {
	/**
	 * Only one server exists at a time; server() stops the previous one before starting the next.
	 */
	private static CourseServer server;

	/**
	 * Starts a new server, points the app at it, and lets SPUtils open this test's preferences
	 * (it keeps them in a static field, which outlives a test's application), as the video
	 * controller does its popup.
	 */
	public static synchronized CourseServer server() throws Exception {
		// SPUtils keeps its preferences in a static field; nulling it makes the next use open them
		// from the current test's application.
		Field sp = SPUtils.class.getDeclaredField("sp");
		sp.setAccessible(true);
		sp.set(null, null);
		// The video controller is static as well and would otherwise carry over from the last
		// test.
		CopyOfVideoPlayerUtil.controler = null;
		if (server != null) {
			server.stop();
		}
		server = new CourseServer(0);
		return server.useAsProxy();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The ten-second deadline is checked after the condition, so a condition that holds on the
		// last round still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Each round first runs whatever is posted to the main looper, so a condition that is
			// true at once still costs one idle; waitFor(() -> true) is used as a single idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The short sleep lets background threads progress between rounds.
			Thread.sleep(20);
		}
	}

	/** Registers a user through the app's own request code. */
	public static void registerUser(String email, String name) {
		NetworkHandle.requestBypost("/register/submit",
				new String[] { "email", "password", "confirm_password", "name" },
				new String[] { email, "secret", "secret", name });
	}

	/** Registers a user and stores its session as login does. */
	public static JSONObject loginNewUser(String email) throws Exception {
		registerUser(email, "学员" + email.length());
		String body = NetworkHandle.requestBypost("/account/login",
				new String[] { "username", "password" }, new String[] { email, "secret" });
		// The login reply carries the session encrypted in its data field; decryptInfo turns it
		// into the JSON read below.
		JSONObject session = new JSONObject(EncryptUtil
				.decryptInfo(new JSONObject(body).getString("data")));
		// Stores the same four values the app's own login keeps, so screens behave as if logged
		// in.
		SPUtils.setSPdatas(new String[] { Constant.SP_TOKEN_KEY, Constant.SP_USER_AVATAR_KEY,
				Constant.SP_USER_ID_KEY, Constant.SP_USER_NAME_KEY }, new String[] {
				session.getString("token"), session.getString("user_avatar"),
				session.getString("user_id"), session.getString("full_name") });
		return session;
	}

	/**
	 * Waits until the background tasks started so far have ended (AsyncTask runs them one at a
	 * time), then shows their results.
	 */
	public static void settle() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in submission order, so the latch counts down only after
		// every task queued before it has ended.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		// The extra idle delivers onPostExecute callbacks that the tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's own adapter, without XListView's header and footer; null before one is set. */
	public static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// XListView wraps its adapter in a HeaderViewListAdapter for the header and footer; this
		// unwraps it so indices and counts are the app's items only.
		return adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Scrolls the list to its end and taps the footer, as a user asks for the next page. */
	public static void loadMore(ListView list) throws Exception {
		// getCount includes the header and footer, so count - 1 is the footer row.
		list.setSelection(list.getCount() - 1);
		// The footer exists only once the list has been laid out at its end.
		waitFor(() -> list.findViewById(R.id.xlistview_footer_content) != null);
		list.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** Addresses the device's media player was given, in order. */
	public static final List<String> played = new ArrayList<String>();

	/**
	 * Plays the device's part: wifi is on, and the media player fetches each address it is given
	 * (so the server sees the play) and finds a one-minute video there.
	 */
	public static void deviceOnWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected wifi network, which the app checks before playing.
		shadowOf(manager).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
						0, true, NetworkInfo.State.CONNECTED));
		played.clear();
		// Robolectric calls this for each data source it prepares; the source's private dataSource
		// field holds the address. Any failure, including the request, becomes an
		// IllegalStateException. The result gives a 60000 ms video with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				Field field = source.getClass().getDeclaredField("dataSource");
				field.setAccessible(true);
				String url = (String) field.get(source);
				played.add(url);
				((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	/** Intent of the join page for the course, as the lists hand it its extras. */
	public static Intent joinIntent(String id, String title) {
		// The same four extras the course lists hand the join page, with the id built into
		// course_url.
		return new Intent().putExtra("course_id", id).putExtra("course_title", title)
				.putExtra("course_image", "http://demo.example/static/logo4.png")
				.putExtra("course_url", "http://demo.example/courses/introduce/" + id + "/");
	}

	/** Enrols the logged-in user and opens the course page through the join page, as the app does. */
	public static CourseDetailActivity openCourse(String id, String title) throws Exception {
		// Enrols on the server first, so the join page finds the user already joined.
		NetworkHandle.requestBypost("/course/register", new String[] { "course_id" }, new String[] { id });
		final JoinCourseActivity join = Robolectric.buildActivity(JoinCourseActivity.class, joinIntent(id, title))
				.setup().get();
		join.onJoinClick(null);
		waitFor(join::isFinishing);
		// The join page's started intent is reused so the course page gets exactly the extras the
		// app passes.
		Intent intent = shadowOf(join).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
	}

	/**
	 * Takes the course page's video controller off the screen at a test's end, as leaving the
	 * page does: a popup left on the last test's window is laid out again in the next one.
	 */
	public static void leaveCoursePage() {
		// Does nothing when no course page has created a controller.
		if (CopyOfVideoPlayerUtil.controler != null) {
			CopyOfVideoPlayerUtil.controler.dismiss();
		}
	}

	/** The list of one page of the course page (1 discussion, 2 notes). */
	public static ListView coursePageList(FragmentActivity page, int position) {
		// FragmentPagerAdapter tags its fragments with the pager's id and the position; the result
		// is null until that page's fragment and its view exist.
		Fragment fragment = page.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return fragment == null || fragment.getView() == null ? null
				: (ListView) fragment.getView().findViewById(R.id.listView);
	}
}
