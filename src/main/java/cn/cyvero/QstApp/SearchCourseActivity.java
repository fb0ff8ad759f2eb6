/*
 * Shows the courses that match a search keyword passed in the Intent, in a pull-to-load list that
 * fetches pages of defaultCount rows. MypullListView does the requests: getJsonObject("") builds
 * the first request and getMore builds the next page's request from the last course loaded.
 * Tapping a row opens that course's detail screen.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.cyvero.QstApp.adapter.ClassAdapter;
import cn.cyvero.QstApp.app.AppConfig;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchCourseActivity extends BaseTitleActivity{
	private MypullListView listView;// 课程列表
	/**
	 * Used both as the page size given to the list and as request_count in every request body.
	 */
	private int defaultCount = 10;// 默认进行加载的行数
	private String searchName;//搜索关键字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_pull_listview);
		setTopTxt("课程列表");
		
		listView = (MypullListView) findViewById(R.id.xListView);
		searchName = getIntent().getStringExtra("search_name");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(SearchCourseActivity.this,CourseDetailActivity.class);
				// The list's own data holds every page loaded so far, so a row taps into the
				// matching Course from any page.
				List<Course> courseList = listView.getMyList();
				// 列表带有下拉头，位置需减一
				intent.putExtra("course_id", courseList.get(position - 1).getCourse_id());
				intent.putExtra("course_title", courseList.get(position-1).getCourse_title());
				startActivity(intent);
			}
		});
		
		searchValue();
	}
	
	/**
	 * 搜索课程
	 */
	private void searchValue(){
		
		JSONObject jsonObject = getJsonObject("");
		
		// getValue parses each response page into Course objects, setMyAdapter wraps them for
		// display, and getMore gives the next page's body.
		listView.loadValue(AppConfig.URL + "/course/search", defaultCount, jsonObject, new MypullListView.MyValue() {
			
			@Override
			public List getValue(String value) {
				List<Course> mlist = JsonUtils.getJsonList(Course.class, value, "");
				return mlist;
			}
			
			@Override
			public BaseAdapter setMyAdapter(List mlist) {
				ClassAdapter classAdapter = new ClassAdapter(SearchCourseActivity.this, mlist);
				return classAdapter;
			}
			
			@Override
			public JSONObject getMore(List mlist) {
				// Paging is by cursor: if the last loaded course has id "57", the next request
				// carries last_id 57.
				JSONObject jsonObject = getJsonObject(((Course)mlist.get(mlist.size() -1)).getCourse_id());
				return jsonObject;
			}
		});
		System.out.println(AppConfig.URL + "/course/search");

	}
	

	/**
	 * 获取JsonObject
	 */
	private JSONObject getJsonObject(String lastId){
		// Every request carries the same keyword and page size; only last_id changes between
		// pages.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("keyword", searchName);
			jsonObject.put("request_count", defaultCount);
			// A blank lastId means the first page and is sent as 0; otherwise the id string is
			// parsed to an int.
			if (StringUtils.isNotBlank(lastId)) {
				jsonObject.put("last_id", Integer.parseInt(lastId));
			} else {
				jsonObject.put("last_id", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
}
