/*
 * Lists the courses of one series in a pull-to-refresh XListView. Each LoadCourseTask posts the
 * "series_id" extra set by SeriesActivity and asks for pages of 20 courses after last_id. onCreate
 * and refresh start from "0", while load-more continues from the last loaded course id, and
 * isPageOne decides whether a response replaces courseList or is appended to it. Tapping a course
 * hands it to IsJoinCourseUtils.
 */
package cn.cyvero.QstApp.a0_home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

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

public class SeriesCourseActivity extends BaseTitleActivity {

	private XListView listView;
	private ProgressBar bar;

	private Adapter_coruse_listview adapter;
	private List<Course> courseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_series_course);
		initView();
		new LoadCourseTask().execute("0");
	}

	private void initView() {
		setTopText("课程列表");
		
		bar = (ProgressBar) findViewById(R.id.progressBar);

		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				new LoadCourseTask().execute("0");
			}

			@Override
			public void onLoadMore() {
				// Requires courseList to hold at least one course, since its last id is the paging
				// cursor.
				new LoadCourseTask().execute(courseList.get(
						courseList.size() - 1).getCourse_id());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one: position 1 is courseList index 0, and position 0 or
				// any position beyond the list is ignored.
				if (position > 0 && position <= courseList.size()) {
					Course c = courseList.get(position - 1);
					new IsJoinCourseUtils(SeriesCourseActivity.this,
							c.getCourse_id(), c.getCourse_title(),
							c.getCourse_logo(), c.getAbout_url()).handle();
				}
			}
		});
	}

	private class LoadCourseTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// series_id is read from the intent on every request, so refresh and load-more stay on
			// the same series.
			return NetworkHandle.requestBypost("/course/series/info",
					new String[] { "request_count", "last_id", "series_id" },
					new String[] {
							"20",
							params[0],
							getIntent().getStringExtra(
									"series_id") });
		}

		@Override
		protected void onPostExecute(String result) {
			// The bar is only hidden here and never shown again, so later refreshes and page loads
			// run without it.
			bar.setVisibility(View.GONE);
			// 校验
			String value = NetDataDealUtils.dealResult(
					SeriesCourseActivity.this, result);
			if (value != null) {
				try {
					if (listView.isPageOne()) {
						courseList = JsonUtils.jsonArrayToList(Course.class,
								new JSONArray(value));
						adapter = new Adapter_coruse_listview(
								SeriesCourseActivity.this, courseList);
						listView.setAdapter(adapter);
					} else {
						courseList.addAll(JsonUtils.jsonArrayToList(
								Course.class, new JSONArray(value)));
						listView.notifyDataSetChanged(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
