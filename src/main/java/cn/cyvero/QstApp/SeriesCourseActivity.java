/*
 * Lists the courses of one series in a pull-to-load list, paged by the id of the last course
 * loaded. MypullListView sends the requests built by getJsonObject and uses the MyValue callbacks
 * to parse pages, build the adapter and build the next-page request. Tapping a course opens its
 * detail screen if a session access token is stored, and otherwise opens the login screen.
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
import cn.cyvero.QstApp.utils.SharedPrefUtil;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题课程页面
 */
public class SeriesCourseActivity extends BaseTitleActivity{
	private MypullListView listView;//专题列表
	private int defaultCount = 10;// 默认进行加载的行数
	private String seriesId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_pull_listview);
		setTopTxt("课程列表");
		
		init();
		// seriesId must be read before getValue runs, because getJsonObject puts it into every
		// request, the first page included.
		seriesId = getIntent().getStringExtra("series_id");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Course> courseList = listView.getMyList();
				// A blank stored access token counts as not logged in, so the tap goes to login
				// and no course is opened.
				if(StringUtils.isNotBlank(SharedPrefUtil.getSessionAccessToken(SeriesCourseActivity.this))){
					Intent intent = new Intent(SeriesCourseActivity.this,CourseDetailActivity.class);
					// Row positions are offset by one from courseList.
					intent.putExtra("course_id", courseList.get(position - 1).getCourse_id());
					intent.putExtra("course_title", courseList.get(position-1).getCourse_title());
					startActivity(intent);
				}else{
					// 未登录时先跳转登录
					Intent intent = new Intent(SeriesCourseActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			
			
			}
		});
		
		getValue();
	}
	
	
	/**
	 * 初始化
	 */
	private void init(){
		listView = (MypullListView)findViewById(R.id.xListView);
	}
	
	private void getValue(){
		JSONObject jsonObject = getJsonObject("");
		// The list keeps loaded pages and calls getMore for the next one; each page asks for
		// defaultCount rows.
		listView.loadValue(AppConfig.URL + "/course/series/info", defaultCount, jsonObject, new MypullListView.MyValue() {
			
			@Override
			public List getValue(String value) {
				List<Course> mlist = JsonUtils.getJsonList(Course.class, value, "");
				return mlist;
			}
			
			@Override
			public BaseAdapter setMyAdapter(List mlist) {
				ClassAdapter classAdapter = new ClassAdapter(SeriesCourseActivity.this, mlist);
				return classAdapter;
			}
			
			@Override
			public JSONObject getMore(List mlist) {
				// The next page starts after the last course shown, for example last_id 42 when
				// the final course id is "42".
				JSONObject jsonObject = getJsonObject(((Course)mlist.get(mlist.size() -1)).getCourse_id());
				return jsonObject;
			}
		});
		System.out.println("--------->" + AppConfig.URL + "/course/series/info");
	}
	
	/**
	 * 获取JsonObject
	 */
	private JSONObject getJsonObject(String lastId){
		JSONObject jsonObject = new JSONObject();
		try {
			// A blank lastId means the first page and sends last_id 0; a non-blank id is parsed as
			// an int.
			if(StringUtils.isBlank(lastId)){
				jsonObject.put("last_id", 0);
			}else{
				jsonObject.put("last_id", Integer.parseInt(lastId));
			}
			jsonObject.put("request_count", defaultCount);
			jsonObject.put("series_id", seriesId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
}
