package cn.cyvero.QstApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.CourseServer;

/**
 * The stub course server, shared by the tests of one run, and waiting for the app's background
 * work.
 */
public class TestSupport {
	private static CourseServer server;

	public static synchronized CourseServer server() throws Exception {
		if (server == null) {
			server = new CourseServer(0);
		}
		return server.useAsProxy();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
