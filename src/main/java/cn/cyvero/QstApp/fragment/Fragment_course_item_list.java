/*
 * Shows a paged, pull-to-refresh list of courses for the category id passed in the arguments. Each
 * load runs LoadCourseTask, which posts to /course for 20 items after a last_id. A refresh sends
 * last_id "0", and load-more sends the id of the last course held. The results replace courseList
 * when the list view reports page one, and are appended otherwise. Tapping a row hands that course
 * to IsJoinCourseUtils.
 */
package cn.cyvero.QstApp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.Adapter_coruse_listview;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.IsJoinCourseUtils;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.List;

import org.json.JSONArray;

public class Fragment_course_item_list extends Fragment {
	private ProgressBar bar;
	private XListView listView;
	
	private Adapter_coruse_listview adapter;
	/**
	 * Built from the first page's data and then appended to. Load-more and item clicks read it, so
	 * they need a first load to have worked.
	 */
	private List<Course> courseList;
	
	/**
	 * The category id from the arguments. The value "0" makes the request leave out category_id.
	 */
	private String id;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		id = getArguments().getString("id");
		View view = inflater.inflate(R.layout.fragment_course_item, null);
		initView(view);
		return view;
	}

	private void initView(View v) {
		bar = (ProgressBar) v.findViewById(R.id.progressBar);
		listView = (XListView) v.findViewById(R.id.listView);
		listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                new LoadCourseTask().execute(id, "0");
            }

            @Override
            public void onLoadMore() {
                // Passes the last course's id as last_id, so the server can return the items after
                // it.
                new LoadCourseTask().execute(id, courseList.get(courseList.size()-1).getCourse_id());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// List positions are offset by one from courseList, so position 1 maps to index 0,
				// and positions outside 1..size are ignored.
				if(position>0 && position<=courseList.size())
				{
					Course c=courseList.get(position-1);					
					new IsJoinCourseUtils(getActivity(), c.getCourse_id(), c.getCourse_title(), c.getCourse_logo(), c.getAbout_url()).handle();
				}
			}
		});
        // 查询课程
        new LoadCourseTask().execute(id, "0");
	}
	
	private class LoadCourseTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			String names[],values[];
			// params[0] is the category id. The value "0" sends only request_count and last_id.
			if(params[0].equals("0"))
			{
				names=new String[]{"request_count","last_id"};
				values=new String[]{"20",params[1]};
			}
			else
			{
				names=new String[]{"category_id","request_count","last_id"};
				values=new String[]{params[0],"20",params[1]};
			}
			String result=NetworkHandle.requestBypost("/course", names, values);
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			// The spinner is hidden first. Then, if the fragment is no longer attached, the result
			// is dropped, because getActivity() would be null for the next steps.
			if(Fragment_course_item_list.this.getActivity()==null) return;
			// A null result means the response was not usable, and the list is left unchanged.
			String data=NetDataDealUtils.dealResult(getActivity(), result);
			if(data!=null)
			{
				try {
					// isPageOne decides between replacing the data and adapter, and appending to
					// the existing list and notifying the adapter.
					if(listView.isPageOne())
					{
						courseList=JsonUtils.jsonArrayToList(Course.class, new JSONArray(data));
						adapter=new Adapter_coruse_listview(getActivity(), courseList);
						listView.setAdapter(adapter);
					}
					else
					{
						courseList.addAll(JsonUtils.jsonArrayToList(Course.class, new JSONArray(data)));
						listView.notifyDataSetChanged(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
