/*
 * Lists discussion comments for a course unit in a paged, pull-to-refresh view and opens a detail
 * screen when a row is tapped. LoadDiscussTask posts course_id from the arguments and the shared
 * CourseDetailActivity.unitId, with 20 per page after last_id. Page one replaces the list and
 * adapter, and later pages are appended. refreshContent is public so other code can reload from
 * the start, showing the spinner meanwhile.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a1_course.DiscussDetailActivity;
import cn.cyvero.QstApp.adapter.Adapter_fragment_detail_discuss;
import cn.cyvero.QstApp.model.Discuss;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.List;

import org.json.JSONArray;

public class Fragment_detail_discuss extends Fragment{
	private XListView listView;
	private ProgressBar bar;
	
	/**
	 * Replaced on page one and extended on later pages. Load-more and clicks need it to hold at
	 * least one load.
	 */
	private List<Discuss> list;
	private Adapter_fragment_detail_discuss adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_detail_discuss, null);
		initView(view);
		refreshContent();
		return view;
	}
	
	private void initView(View v)
	{
		listView=(XListView) v.findViewById(R.id.listView);
		bar=(ProgressBar) v.findViewById(R.id.progressBar);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				new LoadDiscussTask().execute("0");
			}

			@Override
			public void onLoadMore() {
				// The last comment's id becomes last_id, so the next page continues after it.
				new LoadDiscussTask().execute(list.get(list.size()-1).getComment_id());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one from list indexes, so position 1 maps to
				// list.get(0).
				if(position>0 && position<=list.size())
				{
					Intent discussdetail=new Intent(getActivity(), DiscussDetailActivity.class);
					// The putExtra overload used here needs Discuss to be Serializable or
					// Parcelable.
					discussdetail.putExtra("discuss", list.get(position-1));
					startActivity(discussdetail);
				}
			}
		});
	}
	
	public void refreshContent()
	{
		// The list is hidden during the reload and shown again in onPostExecute, whatever the
		// result.
		listView.setVisibility(View.INVISIBLE);
		bar.setVisibility(View.VISIBLE);
		new LoadDiscussTask().execute("0");
	}
	
	//加载课程讨论
	private class LoadDiscussTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {
			// unitId is read at request time, so a unit chosen in the chapter fragment applies to
			// the next load.
			String result=NetworkHandle.requestBypost("/course/comment",
					new String[]{"course_id","unit_id","request_count","last_id"},
					new String[]{getArguments().getString("course_id"),CourseDetailActivity.unitId,"20",params[0]});
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			bar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The list views are restored before the detach check, but the data is only parsed
			// while the fragment has an activity.
			if(Fragment_detail_discuss.this.getActivity()==null) return;
			String data=NetDataDealUtils.dealResult(getActivity(), result);
			if(data!=null)
			{
				try {
					// isPageOne tells a refresh apart from a load-more.
					if(listView.isPageOne())
					{
						list=JsonUtils.jsonArrayToList(Discuss.class, new JSONArray(data));
						adapter=new Adapter_fragment_detail_discuss(getActivity(), list);
						listView.setAdapter(adapter);
					}
					else
					{
						list.addAll(JsonUtils.jsonArrayToList(Discuss.class, new JSONArray(data)));
						listView.notifyDataSetChanged(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
