/*
 * Shows a course's introduction page in a WebView and handles the join button. Without a stored
 * token the user is sent to login; otherwise IsJoinTask asks the server whether the user is
 * enrolled. Enrolled users go straight to CourseDetailActivity with the chapter response as
 * content, and the rest trigger JoinCourseTask, which registers them. One progress dialog spans
 * both requests, and each task drops its result once that dialog is no longer showing.
 */
package cn.cyvero.QstApp.a1_course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a2_user.LoginActivity;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinCourseActivity extends BaseTitleActivity {

	private String courseTitle;
	private String courseId;
	private WebView webView;
	private GeneralProgressDialog dialog;
	
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_join_course);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress bar goes away when the page finishes loading.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
			}
		});
		WebSettings settings = webView.getSettings();
		// JavaScript, DOM storage and app cache are turned on, zoom is off and text is set to the
		// smallest size.
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setTextSize(WebSettings.TextSize.SMALLEST);
		courseId = getIntent().getStringExtra("course_id");
		courseTitle = getIntent().getStringExtra("course_title");
		setTopText(courseTitle);
		webView.loadUrl("http://demo.course-site.example/courses/introduce/"+courseId+"/");
	}

	public void onJoinClick(View v){
		// An empty token is taken to mean the user is not logged in.
		if (SPUtils.getToken().equals("")) {
			startActivity(new Intent(JoinCourseActivity.this, LoginActivity.class));
		}else{
			new IsJoinTask().execute();
		}
	}
	@Override
	protected void onPause() {
		// The WebView is paused before the activity and resumed after it.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	
	private class IsJoinTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			dialog = new GeneralProgressDialog(JoinCourseActivity.this);
			dialog.show();
		}

		protected String doInBackground(String... params) {
			String str = NetworkHandle
					.requestBypost(
							"/course/chapters", 
							new String[] { "course_id" }, new Object[] { Integer.parseInt(courseId)});
			return str;
		}

		protected void onPostExecute(final String result) {
			// If the dialog is no longer showing, the result is discarded.
			if(dialog!=null&&dialog.isShowing()){
				String value = NetDataDealUtils.dealResult(
						JoinCourseActivity.this,
						result);
				if (value != null) {
					try {
						JSONObject object = new JSONObject(value);
						int flag = object.getInt("is_enrolled");
						// An is_enrolled of 0 chains to registration with the dialog still up; any
						// other value opens the detail screen.
						if(flag == 0){
							new JoinCourseTask().execute();
						}else{
							dialog.cancel();
							Intent intent = new Intent(JoinCourseActivity.this, CourseDetailActivity.class);
							// All extras of this screen's intent are copied first. Then the course
							// id, title, last_unit_id as unit and the whole response as chapter
							// content are set over them, and this screen finishes.
							intent.putExtras(getIntent());
							intent.putExtra("course_id", courseId);
							intent.putExtra("course_title", courseTitle);
							intent.putExtra("unit_id", object.getString("last_unit_id"));
							intent.putExtra("content", value);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						dialog.cancel();
					}
				} else {
					dialog.cancel();
				}
			}
		}
	}
	
	private class JoinCourseTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String str = NetworkHandle
					.requestBypost(
							"/course/register", 
							new String[] { "course_id" }, new String[] { courseId});
			return str;
		}

		protected void onPostExecute(final String result) {
			if(dialog!=null&&dialog.isShowing()){
				// The dialog is closed before the result is read, whatever it holds.
				dialog.cancel();
				String value = NetDataDealUtils.dealResult(
						JoinCourseActivity.this,
						result);
				if (value != null) {
					try {
						JSONObject object = new JSONObject(value);
						// On success this screen finishes rather than opening the course;
						// otherwise the server's msg is shown.
						if(object.getBoolean("success")){
							showMessageLong("加入成功");
							finish();
						}else{
							showMessage(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
