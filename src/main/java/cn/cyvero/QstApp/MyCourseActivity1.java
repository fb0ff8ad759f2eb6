/*
 * Shows the user's courses in a list that loads pages through MypullListView. The MyValue
 * callbacks parse each response into Course objects, build a ClassAdapter for the rows and supply
 * the request body for the next page. Paging uses the last shown course's id as the last_id
 * cursor, with 0 for the first request.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.cyvero.QstApp.adapter.ClassAdapter;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseActivity1 extends BaseTitleActivity {
	private MypullListView listView;
	/**
	 * Sent as request_count in every page body, while loadValue separately receives a literal 10.
	 */
	private int count = 10;
	private List<Course> courseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pull_listview);
		setTopTxt("我的课程");
		init();
		getValue();
	}

	private void init() {
		listView = (MypullListView) findViewById(R.id.xListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// List positions are one ahead of the course list, so position 1 opens the first
				// course.
				courseList = listView.getMyList();
				Intent intent = new Intent(MyCourseActivity1.this, CourseDetailActivity.class);
				intent.putExtra("course_id", courseList.get(i - 1).getCourse_id());
				intent.putExtra("course_title", courseList.get(i - 1).getCourse_title());
				startActivity(intent);

			}
		});

	}

	private void getValue() {
		JSONObject jsonObject = getJsonObject("");
		listView.loadValue("http://www.course-portal.example/mobile_api/v1/my/course", 10, jsonObject, new MypullListView.MyValue() {
			@Override
			public List getValue(String json) {
				List<Course> courseList = JsonUtils.getJsonList(Course.class, json, "");
				return courseList;
			}

			@Override
			public BaseAdapter setMyAdapter(List myList) {
				ClassAdapter adapter = new ClassAdapter(MyCourseActivity1.this, myList);
				return adapter;
			}

			@Override
			public JSONObject getMore(List myList) {
				// The id of the last loaded course becomes the cursor for the next page.
				JSONObject jsonObject = getJsonObject(((Course) myList.get(myList.size() - 1)).getCourse_id());
				return jsonObject;
			}
		});

	}

	private JSONObject getJsonObject(String last_id) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A blank id yields last_id 0 for the first page; a non-numeric id throws
			// NumberFormatException, which this catch does not handle.
			if (StringUtils.isBlank(last_id))
				jsonObject.put("last_id", 0);
			else
				jsonObject.put("last_id", Integer.parseInt(last_id));
			jsonObject.put("request_count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
