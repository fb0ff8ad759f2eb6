/*
 * Lists a course unit's notes in a pull-to-load list and opens NoteDetailActivity with the tapped
 * note's id. Loading starts in onCreateView only when CourseDetailActivity.unitId is non-blank,
 * after courseId has been read from the arguments. The first request carries last_id 0, and
 * getMore builds each later one from the id of the last loaded note.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.cyvero.QstApp.CourseDetailActivity;
import cn.cyvero.QstApp.NoteDetailActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.NoteAdapter;
import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseNoteFragment extends BaseFragment {

	private MypullListView listView;

	private String courseId;

	private int defaultCount = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_pull_listview, null);
		init(view);
		// Read before getValue, whose request body puts courseId under section_id.
		courseId = getArguments().getString("course_id");
		if (StringUtils.isNotBlank(CourseDetailActivity.unitId)) {
			System.out.println("---------->fanhuizhi000");
			getValue();
		}
		return view;
	}

	private void init(View view) {
		listView = (MypullListView) view.findViewById(R.id.xListView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap position is one past the list index, so position 1 selects the first
				// note.
				List<Note> list = listView.getMyList();
				Intent intent = new Intent(getActivity(),
						NoteDetailActivity.class);
				intent.putExtra("note_id", list.get(position - 1).getNote_id());
				startActivity(intent);
			}
		});

	}

	/**
	 * The callbacks turn the response into Note objects, wrap them in a NoteAdapter and derive the
	 * next-page request; the println calls only trace each step to standard output.
	 */
	private void getValue() {
		JSONObject jsonObject = getJsonObject("");
		listView.loadValue("http://www.course-site.example/mobile_api/v1/course/notes", defaultCount, jsonObject,
				new MypullListView.MyValue() {

					@Override
					public List getValue(String result) {
						List<Note> list = JsonUtils.getJsonList(Note.class,
								result, "");
						System.out.println("---------->fanhuizhi111");
						return list;
					}

					@Override
					public BaseAdapter setMyAdapter(List myList) {
						NoteAdapter adapter = new NoteAdapter(getActivity(),
								myList);
						System.out.println("---------->fanhuizhi222");
						return adapter;
					}

					@Override
					public JSONObject getMore(List myList) {
						// Reads the last loaded note, so it relies on at least one note being
						// present.
						JSONObject jsonObject = getJsonObject(((Note) myList
								.get(myList.size() - 1)).getNote_id());
						System.out.println("---------->fanhuizhi333");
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
			// A blank lastId sends the number 0 for the first page; any other id is sent unchanged
			// as a string.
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
