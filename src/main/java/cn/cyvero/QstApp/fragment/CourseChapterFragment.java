/*
 * Shows a course's chapter tree and drives the shared video player held in CourseDetailActivity.
 * On view creation it reads "course_id" and requests the chapters endpoint. The response is parsed
 * into LastUrl, and its chapter list is expanded level by level into chapters, sections and
 * videos. A user who is not enrolled is sent to ToRegeistActivity with the enrol site, and this
 * activity finishes. Otherwise it resumes the last watched video with an encrypted query, or falls
 * back to the first video, and binds the list. Choosing a video updates the static unitId, forces
 * portrait, plays the video and posts to handler, which rebuilds the adapter with the chosen group
 * expanded.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.cyvero.QstApp.CourseDetailActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.ToRegeistActivity;
import cn.cyvero.QstApp.adapter.CourseChapterAdapter;
import cn.cyvero.QstApp.app.AppConfig;
import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.encrypt.EncryptUtil;
import cn.cyvero.QstApp.model.Chapter;
import cn.cyvero.QstApp.model.LastUrl;
import cn.cyvero.QstApp.model.Section;
import cn.cyvero.QstApp.model.Video;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.utils.SharedPrefUtil;

import com.evralin.tools.app.AppManager;
import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseChapterFragment extends BaseFragment {

    private TextView nameTxt;
    private String courseId;
    private ExpandableListView listView;
    private List<Chapter> list;
    /**
     * Group expanded after each adapter build. It starts at 0 so the first chapter opens, and
     * choose updates it.
     */
    private int groupPosition = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_fragment, null);
        init(rootView);
        // The arguments must carry "course_id", and it is read before getValue because the request
        // URL is built from it.
        courseId = getArguments().getString("course_id");
        getValue();
        return rootView;

    }

    private void init(View rootView){
        nameTxt = (TextView)rootView.findViewById(R.id.name_txt);
        listView = (ExpandableListView)rootView.findViewById(R.id.listview);
        // A null indicator hides the default expand arrow on group rows.
        listView.setGroupIndicator(null);
    }

    private void getValue(){
        JSONObject jsonObject = new JSONObject();
        // GET with no parameters; for course id 12 the URL is AppConfig.URL +
        // "/course/chapters/12".
        DFinalHttp.getDInstance().get(AppConfig.URL + "/course/chapters/" + courseId, jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                LastUrl lastUrl = JsonUtils.getJson(LastUrl.class, s);
                if(lastUrl != null){
                    // unitId takes the last unit from the server and is only cleared below when
                    // has_video is "0".
                    CourseDetailActivity.unitId = lastUrl.getLast_unit_id();
                    list = JsonUtils.getJsonList(Chapter.class, lastUrl.getChapter_list(), "");
                    // Only the exact string "1" counts as enrolled; any other value, null
                    // included, leads to the redirect.
                    if("1".equals(lastUrl.getIs_enrolled())){
                        //is regeist
                    }else{
                        Intent intent=new Intent(getActivity(),ToRegeistActivity.class);
                        intent.putExtra("url", lastUrl.getEnroll_website());
                        startActivity(intent);
                        getActivity().finish();
                        // Returning here skips building the list, since the activity is finishing.
                        return;
                    }
                    // Any value other than "0", null included, is treated as having video.
                    if(!"0".equals(lastUrl.getHas_video())){
                        if(StringUtils.isNotBlank(lastUrl.getLast_video_URL())){
                            // The video id and the session token go into a JSON object that is
                            // encrypted and appended as the data query parameter, giving
                            // last_video_URL + "?data=" + encrypted text.
                            JSONObject params = new JSONObject();
                            try {
                                params.put("video_id", lastUrl.getLast_video_id());
                                params.put("token", SharedPrefUtil.getSessionAccessToken(AppManager.getAppManager().currentActivity()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String videoUrl = null;
                            try {
                                videoUrl = lastUrl.getLast_video_URL() + "?data=" +
                                        EncryptUtil.encryptInfo(params.toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            CourseDetailActivity.videoPlayerUtil.setUp(getActivity(),
                                    null, videoUrl, CourseDetailActivity.videoView, CourseDetailActivity.window);
                        }
                    }else{
                        CourseDetailActivity.unitId = "";
                    }
                }
                // list stays null when the response did not parse into a LastUrl, and then no
                // adapter is bound.
                if(list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        //加载节
                        List<Section> sectionList = JsonUtils.getJsonList(Section.class, list.get(i).getSections(), "");
                        list.get(i).setSectionList(sectionList);

                        //加载视频
                        for(int z=0;z<sectionList.size();z++){
                            List<Video> videoList = JsonUtils.getJsonList(Video.class, sectionList.get(z).getVideos(), "");
                            sectionList.get(z).setVideoList(videoList);
                        }
                    }
                    // With no last video to resume, the first video of the first section of the
                    // first chapter is played. Each level is checked for null and for emptiness
                    // first, so an empty course plays nothing.
                    if(StringUtils.isBlank(lastUrl.getLast_video_URL())){
                        if(list.size() > 0 && list.get(0).getSectionList() != null && list.get(0).getSectionList().size() > 0 && list.get(0).getSectionList().get(0).getVideoList() != null && list.get(0).getSectionList().get(0).getVideoList().size() >0){

                            CourseDetailActivity.videoPlayerUtil.setUp(getActivity(),
                                    null, list.get(0).getSectionList().get(0).getVideoList().get(0).getVideo_url(), CourseDetailActivity.videoView, CourseDetailActivity.window);

                        }
                    }
                    CourseChapterAdapter adapter = new CourseChapterAdapter(getActivity(), list, new CourseChapterAdapter.MyChooseListener() {
                        @Override
                        public void choose(Video video, int myGroupPosition) {
                            // The chosen video's unit becomes the current unit before playback
                            // starts.
                            CourseDetailActivity.unitId = video.getUnit_id();
                            groupPosition = myGroupPosition;
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            CourseDetailActivity.videoPlayerUtil.setUp(getActivity(),null,
                                    video.getVideo_url(), CourseDetailActivity.videoView, CourseDetailActivity.window);
                            // Rebuilding the list is posted to the handler, so it runs after this
                            // click callback returns instead of inside it.
                            handler.sendEmptyMessage(0);
                        }
                    });
                    listView.setAdapter(adapter);
                    // On the first build groupPosition is still 0.
                    listView.expandGroup(groupPosition);
                }

            }
        });
    }

    /**
     * Created at field setup without a Looper argument, so it handles messages on the thread that
     * builds the fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Uses the same listener as the first build, so the rebuilt list keeps
                    // handling choices, and each choice sends message 0 again.
                    CourseChapterAdapter adapter = new CourseChapterAdapter(getActivity(), list, new CourseChapterAdapter.MyChooseListener() {
                        @Override
                        public void choose(Video video, int myGroupPosition) {
                            CourseDetailActivity.unitId = video.getUnit_id();
                            groupPosition = myGroupPosition;
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            CourseDetailActivity.videoPlayerUtil.setUp(getActivity(), null, video.getVideo_url(), CourseDetailActivity.videoView, CourseDetailActivity.window);
                            handler.sendEmptyMessage(0);
                        }
                    });
                    listView.setAdapter(adapter);
                    listView.expandGroup(groupPosition);
                    break;
            }
        }
    };
}
