/*
 * Shows a course's discussion comments in a pull-to-load list and opens the comment detail screen
 * on tap. onCreateView inflates the list, wires the click handler and reads the course id from the
 * arguments. It starts loading only when CourseDetailActivity.unitId is set. Each request body
 * comes from getJsonObject: the first uses last_id 0, and getMore builds the next from the id of
 * the last loaded comment.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvero.QstApp.CourseDetailActivity;
import cn.cyvero.QstApp.DiscussDetailActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.DiscussAdapter;
import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.model.Comment;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDicussFragment extends BaseFragment {

	private TextView nameTxt;
	private TextView contentTxt;
	private MypullListView listView;

	private List<Comment> list;
	private String courseId;

	/**
	 * Page size, sent as request_count and also handed to the list view's loader.
	 */
	private int defaultCount = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull_listview, null);
		init(view);
		// Must be read before getValue runs, because getJsonObject puts courseId under section_id.
		courseId = getArguments().getString("course_id");
		if (StringUtils.isNotBlank(CourseDetailActivity.unitId)) {
			getValue();
		}
		return view;
	}

	private void init(View view) {
		listView = (MypullListView) view.findViewById(R.id.xListView);
		nameTxt = (TextView) view.findViewById(R.id.name_txt);
		contentTxt = (TextView) view.findViewById(R.id.content_txt);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tap positions are one past the list index, so tapping position 1 opens the first
				// comment.
				list = listView.getMyList();
				Intent intent = new Intent(getActivity(),
						DiscussDetailActivity.class);
				intent.putExtra("comment_id", list.get(position - 1)
						.getComment_id());
				Bundle bundle = new Bundle();
				// The whole comment travels as a Serializable extra next to its id; the cast
				// relies on Comment implementing Serializable.
				bundle.putSerializable("comment", (Serializable) list.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Gives the list view the first-page request plus three callbacks: parse the response into
	 * Comment objects, wrap them in a DiscussAdapter, and build the next-page request.
	 */
	private void getValue() {
		JSONObject jsonObject = getJsonObject("");
		listView.loadValue("http://www.course-site.example/mobile_api/v1/course/comment", defaultCount, jsonObject,
				new MypullListView.MyValue() {

					@Override
					public List getValue(String result) {
						List<Comment> list = JsonUtils.getJsonList(
								Comment.class, result, "");
						return list;
					}

					@Override
					public BaseAdapter setMyAdapter(List myList) {
						DiscussAdapter adapter = new DiscussAdapter(
								getActivity(), myList);
						return adapter;
					}

					@Override
					public JSONObject getMore(List myList) {
						// The last loaded comment is the paging cursor, so this relies on the list
						// holding at least one item.
						JSONObject jsonObject = getJsonObject(((Comment) myList
								.get(myList.size() - 1)).getComment_id());
						return jsonObject;
					}

				});
	}

	private JSONObject getJsonObject(String lastId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("section_id", courseId);
			jsonObject.put("request_count", defaultCount);
			jsonObject.put("unit_id", CourseDetailActivity.unitId);
			// A blank cursor means the first page and is sent as the number 0; any other id goes
			// as a string, e.g. lastId "57" gives last_id "57".
			if (StringUtils.isNotBlank(lastId)) {
				jsonObject.put("last_id", lastId);
			} else {
				jsonObject.put("last_id", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}
