/*
 * Brings up the launcher activity against a new course server, waits until its grid has an adapter
 * and the rest of the first loads have had a second to finish, and then reports the visible
 * screen. collectText walks the decor view tree for visible text, and the same view is drawn into
 * a bitmap that is written as a PNG. Native graphics mode is what lets the drawing produce real
 * pixels.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the stub server and the launcher activity under Robolectric,
 * prints what the first screen shows and saves a screenshot to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		// The grid arrives first; the sleep and the one looper pass after it let later requests
		// and images post their results.
		Thread.sleep(1000);
		waitFor(() -> true);
		// Robolectric's TabHost keeps the current tab but leaves every tab's content shown; hide
		// the others as a device's TabHost does.
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		for (int i = 0; i < tabs.getTabContentView().getChildCount(); i++) {
			View content = tabs.getTabContentView().getChildAt(i);
			// Only the current tab stays visible, so collectText and the screenshot leave the
			// other tabs out.
			content.setVisibility(i == tabs.getCurrentTab() ? View.VISIBLE : View.GONE);
		}
		waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		collectText(root, shown);
		System.out.println("First screen shows:" + shown);
		// The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
		// window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File file = new File("target/first-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first over the view tree. isShown is false when the view or any ancestor is not
	 * visible, so a hidden subtree is skipped whole; empty texts are left out, and each text goes
	 * on its own indented line.
	 */
	private static void collectText(View view, StringBuilder shown) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), shown);
			}
		}
	}
}
