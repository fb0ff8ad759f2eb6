/*
 * Decides which screen a course tap opens. With no stored token it goes straight to the join
 * screen. Otherwise it shows a progress dialog, posts the course id to /course/chapters in the
 * background, and decodes the reply through NetDataDealUtils. It then opens either the join screen
 * or the course detail screen, passing the same four course extras to both.
 */
package cn.cyvero.QstApp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a1_course.JoinCourseActivity;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

import org.json.JSONObject;

public class IsJoinCourseUtils {

	private Activity context;
	private String courseID;
	private String courseTitle;
	private String courseImage;
	private String courseUrl;

	public IsJoinCourseUtils(Activity context, String course_id,
			String course_title, String course_image, String course_url){
		this.context = context;
		this.courseID = course_id;
		this.courseTitle = course_title;
		this.courseImage = course_image;
		this.courseUrl = course_url;
	}

	public void handle(){

		// An empty token, which is also what SPUtils.clearUserInfo stores, counts as logged out.
		// In that case no request is made.
		if (SPUtils.getToken().equals("")) {
			toJoinActivity();
		}else{
			new IsJoinTask().execute();
		}

	}

	private void toJoinActivity() {
		Intent intent = new Intent(context,
				JoinCourseActivity.class);
		intent.putExtra("course_id", courseID);
		intent.putExtra("course_title", courseTitle);
		intent.putExtra("course_image", courseImage);
		intent.putExtra("course_url", courseUrl);
		context.startActivity(intent);
	}

	private class IsJoinTask extends AsyncTask<String, Void, String> {

		private GeneralProgressDialog dialog;

	@Override
	protected void onPreExecute() {
		dialog = new GeneralProgressDialog(context);
		dialog.show();
	}

		@Override
		protected String doInBackground(String... params) {
			// courseID must be a decimal integer string, because parseInt throws otherwise.
			String data = NetworkHandle.requestBypost("/course/chapters",
					new String[]{"course_id"},
					new Object[]{Integer.parseInt(courseID)});
			return data;
		}

		@Override
		protected void onPostExecute(String content) {
			try {
				// If the dialog was already dismissed, the result is dropped. Closing the dialog
				// works as cancelling the navigation.
				if (dialog == null || !dialog.isShowing()) {
					return;
				}
				dialog.cancel();

				if (context == null) {
					return;
				}
				// A null result means a non-200 code or a parse error, and dealResult has already
				// shown any message.
				String result = NetDataDealUtils.dealResult(context, content);

				if (result == null) {
					return;
				}

				JSONObject jsonobject = new JSONObject(result);
				int is_enrolled = jsonobject.getInt("is_enrolled");

				// The detail screen also receives last_unit_id and the whole decrypted reply as
				// "content". A missing key throws and is only logged, so nothing opens.
				if (is_enrolled == 0) {
					toJoinActivity();
				} else {
					Intent intent = new Intent(context,
							CourseDetailActivity.class);
					intent.putExtra("course_id", courseID);
					intent.putExtra("course_title", courseTitle);
					intent.putExtra("course_image", courseImage);
					intent.putExtra("course_url", courseUrl);
					intent.putExtra("unit_id",
							jsonobject.getString("last_unit_id"));
					intent.putExtra("content", result);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
