/*
 * Search screen that switches between two lists inside one layout. getValue loads a ranking of
 * courses into the plain ListView. searchValue hands paged keyword results to MypullListView. The
 * submit button chooses between them: blank input returns to the ranking, and anything else runs a
 * keyword search. getJsonObject builds each search request from the shared searchName and
 * defaultCount fields. Paging uses the id of the last course already loaded as the cursor. Tapping
 * a course opens its details when a session token exists and otherwise opens login.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvero.QstApp.CourseDetailActivity;
import cn.cyvero.QstApp.LoginActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.SearchAdapter;
import cn.cyvero.QstApp.adapter.SearchByNameAdapter;
import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.utils.SharedPrefUtil;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 项目名称：QstApp
 * 类名称：SearchFragment
 * 类描述：搜索界面
 */
public class SearchFragment extends BaseFragment{
	private List<Course> courseList;
	private ListView listView;
	private  Intent intent;
	private MypullListView mypullListView; 
	private EditText searchEt;
	private ImageView delImg;
	private TextView commitTxt;
	/**
	 * Page size: it is sent as request_count in every search body and also passed to loadValue, so
	 * both stay in step.
	 */
	private int defaultCount=15;
	/**
	 * Set only by the submit button and read by getJsonObject, so each page request, including
	 * later getMore calls, reuses the keyword that was submitted last.
	 */
	private String searchName;
	private LinearLayout searchTitleLv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.search_layout, null);
		init(view);
		getValue();
		return view;
	}
	private void init(View view) {
		listView=(ListView) view.findViewById(R.id.listview);
		mypullListView=(MypullListView) view.findViewById(R.id.xListView);
		delImg=(ImageView) view.findViewById(R.id.search_del_img);
		searchEt=(EditText) view.findViewById(R.id.search_et);
		commitTxt=(TextView) view.findViewById(R.id.commit_txt);
		searchTitleLv=(LinearLayout) view.findViewById(R.id.search_title_lv);
		
		commitTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as blank, so it brings back the title bar and
				// reloads the ranking instead of searching.
				searchName=searchEt.getText().toString();
				if(StringUtils.isNotBlank(searchName)){
					searchTitleLv.setVisibility(View.GONE);
					searchValue();
				}else{
					searchTitleLv.setVisibility(View.VISIBLE);
					getValue();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (StringUtils.isNotBlank(SharedPrefUtil
						.getSessionAccessToken(getActivity()))) {
					intent=new Intent(getActivity(),CourseDetailActivity.class);
					// The ranking list sends getCourse_name as the title, while the search list
					// below sends getCourse_title.
					intent.putExtra("course_id", courseList.get(position).getCourse_id());
					intent.putExtra("course_title", courseList.get(position).getCourse_name());
					startActivity(intent);
				}else{
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}	
			}
		});
		
		delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});
		
		mypullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Course> list=mypullListView.getMyList();
				if (StringUtils.isNotBlank(SharedPrefUtil
						.getSessionAccessToken(getActivity()))) {
					intent=new Intent(getActivity(),CourseDetailActivity.class);
					// The clicked position is reduced by one before indexing, so position 1 maps
					// to the first loaded course at index 0.
					intent.putExtra("course_id", list.get(position-1).getCourse_id());
					intent.putExtra("course_title", list.get(position-1).getCourse_title());
					startActivity(intent);
				}else{
					intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
			
		});
		
		
	}
	
	
	/**
	 * Shows only the ranking list and sends a GET with no parameters; on success it replaces
	 * courseList and builds a new adapter, so item clicks on this list index into the latest
	 * response.
	 */
	private void getValue() {
		listView.setVisibility(View.VISIBLE);
		mypullListView.setVisibility(View.GONE);
		DFinalHttp.getDInstance().get("http://api.learning.example/mobile_api/v1/course/search-rank", null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				courseList=JsonUtils.getJsonList(Course.class, s, "");
				SearchAdapter adapter=new SearchAdapter(getActivity(), courseList);
				listView.setAdapter(adapter);
			}
		});
		
		
	   
		
		
	}
private void searchValue() {
		listView.setVisibility(View.GONE);
		mypullListView.setVisibility(View.VISIBLE);
	// An empty lastId makes the first page request use last_id 0.
	JSONObject jsonObject=getJsonObject("");
	mypullListView.loadValue("http://api.learning.example/mobile_api/v1/course/search", defaultCount, jsonObject, new MypullListView.MyValue() {

		@Override
		public List getValue(String s) {
			List<Course> list=JsonUtils.getJsonList(Course.class, s, "");
			return list;
		}
		@Override
		public BaseAdapter setMyAdapter(List myList) {
			SearchByNameAdapter adapter = new SearchByNameAdapter(getActivity(),myList);
			return adapter;
		}
		@Override
		public JSONObject getMore(List myList) {
			// The cursor is the id of the final loaded course; for example, if the last item has
			// id "42", the next request carries last_id 42 with the same keyword and count.
			JSONObject jsonObject=getJsonObject(((Course)myList.get(myList.size()-1)).getCourse_id());
			return jsonObject;
		}
	});
	
}

	/**
	 * Builds the search body with keyword, request_count and last_id. Only JSONException is
	 * caught, so lastId must be blank or integer text for parseInt; a blank lastId becomes 0, and
	 * for example "120" becomes 120.
	 */
	private JSONObject getJsonObject(String lastId) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("keyword", searchName);
			jsonObject.put("request_count", defaultCount);
			if(StringUtils.isNotBlank(lastId)){
			   jsonObject.put("last_id", Integer.parseInt(lastId));
			}else{
				jsonObject.put("last_id", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}
