/*
 * Lists the user's courses in an XListView, 20 per request. The first load and a refresh send
 * last_id "0", and load-more sends the id of the last course held, so courseList grows page by
 * page. LoadMyCourseTask asks the list whether it is on page one to choose between replacing and
 * appending. Tapping a row hands the course's id, title, logo and about URL to IsJoinCourseUtils.
 */
package cn.cyvero.QstApp.a2_user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.Adapter_coruse_listview;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.IsJoinCourseUtils;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.List;

import org.json.JSONArray;

public class MyCourseActivity extends BaseTitleActivity {
	private XListView listView;
	private List<Course> courseList;
	private Adapter_coruse_listview adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		setTopText("我的课程");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				new LoadMyCourseTask().execute("0");
			}

			@Override
			public void onLoadMore() {
				// The last course's id is the paging cursor; with 40 courses loaded, it is the id
				// at index 39.
				new LoadMyCourseTask().execute(courseList
						.get(courseList.size() - 1).getCourse_id());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of list indexes: position 1 maps to index 0. Position 0,
				// or position 21 with 20 courses, is ignored.
				if (position > 0 && position <= courseList.size()) {
					Course c = courseList.get(position - 1);
					new IsJoinCourseUtils(MyCourseActivity.this, c
							.getCourse_id(), c.getCourse_title(), c
							.getCourse_logo(),c.getAbout_url()).handle();
				}

			}
		});

		new LoadMyCourseTask().execute("0");
	}

	// 加载我的课程任务
	private class LoadMyCourseTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// request_count is always "20", and params[0] is the last id, "0" for a fresh start.
			return NetworkHandle.requestBypost("/my/course", new String[] {
					"request_count", "last_id" }, new String[] { "20",
					params[0] });
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress bar is hidden on every result, including failed ones.
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			String value = NetDataDealUtils.dealResult(MyCourseActivity.this,
					result);
			try {
				if (value != null) {
					if (listView.isPageOne()) {
						courseList = JsonUtils.jsonArrayToList(Course.class,
								new JSONArray(value));
						// An empty first page shows the hint image and takes away the last page's
						// adapter; a page with items hides the hint.
						if (courseList.size() == 0) {
							findViewById(R.id.hint_img).setVisibility(
									View.VISIBLE);
							listView.setAdapter(null);
						} else {
							findViewById(R.id.hint_img).setVisibility(View.GONE);
							adapter = new Adapter_coruse_listview(
									MyCourseActivity.this, courseList);
							listView.setAdapter(adapter);
						}
					} else {
						// Later pages are appended to the same list object the adapter was built
						// with, and the list is then refreshed through the stored adapter.
						courseList.addAll(JsonUtils.jsonArrayToList(
								Course.class, new JSONArray(value)));
						listView.notifyDataSetChanged(adapter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
