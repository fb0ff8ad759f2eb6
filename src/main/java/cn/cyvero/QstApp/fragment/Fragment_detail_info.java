/*
 * Loads a course's info from /course/info using the course_id from the arguments, then fills in
 * the title and description and adds one row per teacher. The request starts as soon as the views
 * are found. Its result is parsed twice: once as a Course, and once to read the teachers array,
 * which is turned into inflated rows.
 */
package cn.cyvero.QstApp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.model.Teacher;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;

import java.util.List;

import org.json.JSONObject;

public class Fragment_detail_info extends Fragment{
	private ScrollView scrollView;
	private LinearLayout content_layout;
	private ProgressBar bar;
	private TextView infoText,nameText;
	
	/**
	 * Kept from onCreateView so that initContent can inflate teacher rows later, when the task
	 * finishes.
	 */
	private LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_detail_info, null);
		this.inflater=inflater;
		initView(view);
		return view;
	}
	
	private void initView(View v)
	{
		scrollView=(ScrollView) v.findViewById(R.id.scrollView);
		bar=(ProgressBar) v.findViewById(R.id.progressBar);
		content_layout=(LinearLayout) v.findViewById(R.id.content_layout);
		nameText=(TextView) v.findViewById(R.id.name_text);
		infoText=(TextView) v.findViewById(R.id.info_text);
		
		//加载课程信息
		new LoadInfoTask().execute();
	}
	
	/**
	 * One inflated row per teacher is appended to content_layout. An empty list adds no rows but
	 * still shows the scroll view.
	 */
	private void initContent(List<Teacher> list)
	{
		for(final Teacher teacher:list)
		{
			View innerView=inflater.inflate(R.layout.layout_fragment_detail_info_teacher_item, null);
			((TextView)innerView.findViewById(R.id.teacher_name_text)).setText(teacher.getUser_name());
			((TextView)innerView.findViewById(R.id.teacher_info_text)).setText(teacher.getIntroduce());
			ImageView icon = (ImageView) innerView.findViewById(R.id.teacher_icon);
			// The default avatar drawable is passed with the URL for the loader to use for the
			// icon.
			AsyncImgLoader.getInstance().loadDrawable(teacher.getUser_avatar(), icon, R.drawable.icon_teacher_avatar_default);
			content_layout.addView(innerView);
		}
		// The scroll view is only made visible here, so a failed load or parse leaves it as the
		// layout set it.
		scrollView.setVisibility(View.VISIBLE);
	}
	
	//加载课程信息
		private class LoadInfoTask extends AsyncTask<Void, Void, String>
		{
			@Override
			protected String doInBackground(Void... params) {
				String result=NetworkHandle.requestBypost("/course/info", 
						new String[]{"course_id"}, 
						new String[]{getArguments().getString("course_id")});
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
				bar.setVisibility(View.GONE);
				// The spinner is hidden before the detach check, and nothing else is touched once
				// the activity is gone.
				if(Fragment_detail_info.this.getActivity()==null) return;
				String data=NetDataDealUtils.dealResult(getActivity(), result);
				if(data!=null)
				{
					try {
						Course c=JsonUtils.stringToClass(Course.class, data);
						nameText.setText(c.getCourse_title());
						infoText.setText(c.getCourse_desc());
						// The same data string is parsed again as a JSONObject, because the
						// teachers array is read separately from the Course fields.
						JSONObject json=new JSONObject(data);
						initContent(JsonUtils.jsonArrayToList(Teacher.class, json.getJSONArray("teachers")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

}
