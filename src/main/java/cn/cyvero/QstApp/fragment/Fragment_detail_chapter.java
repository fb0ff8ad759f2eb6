/*
 * Builds the chapter tree of a course from the JSON string passed in "content" and shows it in an
 * expandable list. Chapters hold section JSON, and sections hold video JSON, each parsed into
 * nested lists. It then picks a starting video for CourseDetailActivity: the server's last-watched
 * URL with an encrypted data parameter, or else the first video of the first section of the first
 * chapter. Choosing a video updates the shared CourseDetailActivity.unitId and the expanded group.
 */
package cn.cyvero.QstApp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.adapter.Adapter_chapter_expand;
import cn.cyvero.QstApp.encrypt.EncryptUtil;
import cn.cyvero.QstApp.model.Chapter;
import cn.cyvero.QstApp.model.Section;
import cn.cyvero.QstApp.model.Video;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.SPUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_detail_chapter extends Fragment{
	private ProgressBar bar;
	private ExpandableListView listView;
	
	private Adapter_chapter_expand adapter;
	private List<Chapter> list;
	/**
	 * The group to expand. It is 0 at first and is later updated from the adapter's choose
	 * callback.
	 */
	private int groupPosition=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_detail_chapter, null);
		initView(view);
		initContent();
		return view;
	}
	
	private void initView(View v)
	{
		listView=(ExpandableListView) v.findViewById(R.id.listview);
		listView.setGroupIndicator(null);
		bar=(ProgressBar) v.findViewById(R.id.progressBar);
	}
	
	private void initContent()
	{
		// No network call is made here, because the data arrives through the arguments, so the
		// spinner is hidden at once.
		bar.setVisibility(View.GONE);
		String data=getArguments().getString("content");
		String vedioURL = null;
		try {
			 JSONObject jsonObj=new JSONObject(data);
			 list=JsonUtils.jsonArrayToList(Chapter.class, jsonObj.getJSONArray("chapter_list"));
			 for(int i=0;i<list.size();i++)
			 {
				 // getSections() holds a JSON array string, parsed here into Section objects
				 // attached to each chapter.
				 List<Section> sectionList=JsonUtils.jsonArrayToList(Section.class, new JSONArray(list.get(i).getSections()));
				 list.get(i).setSectionList(sectionList);
				 for(int z=0;z<sectionList.size();z++)
				 {
					 List<Video> videoList=JsonUtils.jsonArrayToList(Video.class, new JSONArray(sectionList.get(z).getVideos()));
					 sectionList.get(z).setVideoList(videoList);
				 }
			 }	
			// A non-empty last_video_url means the server has a resume point. A JSON object with
			// video_id and token is encrypted by EncryptUtil and passed as the data query
			// parameter.
			if(!jsonObj.getString("last_video_url").equals(""))
			{
				 JSONObject jsonObj2=new JSONObject();
				 jsonObj2.put("video_id", jsonObj.getString("last_video_id"));
				 jsonObj2.put("token", SPUtils.getToken());
				 vedioURL=jsonObj.getString("last_video_url")+"?data="+EncryptUtil.encryptInfo(jsonObj2.toString());
			}
			else if(!list.isEmpty() && !list.get(0).getSectionList().isEmpty() && !list.get(0).getSectionList().get(0).getVideoList().isEmpty())
			{
				vedioURL=list.get(0).getSectionList().get(0).getVideoList().get(0).getVideo_url();
			}
			 adapter=new Adapter_chapter_expand(getActivity(), list,new Adapter_chapter_expand.MyChooseListener() {
				@Override
				public void choose(Video video, int myGroupPosition) {
					// The static unitId is set before playback so that later discussion requests
					// use the chosen unit.
					CourseDetailActivity.unitId=video.getUnit_id();
					groupPosition=myGroupPosition;
					adapter.notifyDataSetChanged();
					((CourseDetailActivity)getActivity()).setVideo(video.getVideo_url());
				}
			});
			 listView.setAdapter(adapter);
			// 展开第一组			
			listView.expandGroup(groupPosition);
			if(vedioURL!=null && !vedioURL.equals(""))
			{
				((CourseDetailActivity) getActivity()).setVideo(vedioURL);
			}
		} catch (Exception e) {
			// Any parse error is only printed, and the adapter and starting video may then be left
			// unset.
			e.printStackTrace();
		}
	}
}
