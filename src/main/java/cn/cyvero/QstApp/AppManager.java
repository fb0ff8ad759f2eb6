/*
 * Application subclass created once per process. onCreate stores the instance for getAppManager,
 * initialises EvraLin with it, and registers lifecycle callbacks that keep a stack of activities
 * created and not yet destroyed. getContext and currentActivity read that state, so they only mean
 * something after onCreate has run.
 */
package cn.cyvero.QstApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evralin.tools.EvraLin;

import java.util.Stack;

/**
 * The application: it starts with the process, keeps the application context and the stack of
 * open activities.
 */
public class AppManager extends Application {

	/**
	 * Null until onCreate runs, then set once per process.
	 */
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		EvraLin.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activityStack.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activityStack.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public Context getContext() {
		return this;
	}

	/**
	 * The activity created last that is still open.
	 */
	public Activity currentActivity() {
		// Activities are pushed on creation and removed on destruction, so this returns the newest
		// one still alive. For example, if A starts B and B is then destroyed, it returns A; if
		// none is alive, it returns null.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}
}
