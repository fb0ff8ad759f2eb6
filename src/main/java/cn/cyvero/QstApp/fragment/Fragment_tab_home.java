/*
 * Home tab: shows recommended courses from "/recommend_courses" in a grid and offers three
 * shortcuts for search, all courses and series. The course load starts in onCreateView right after
 * the views are wired, and its result replaces the grid's list and adapter. A grid tap passes the
 * course's id, title, logo and about URL to IsJoinCourseUtils and calls handle on it. The
 * all-courses shortcut calls setCourse on the host activity, so this fragment must be hosted by
 * MainActivity.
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
import android.widget.GridView;

import cn.cyvero.QstApp.MainActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a0_home.SearchActivity;
import cn.cyvero.QstApp.a0_home.SeriesActivity;
import cn.cyvero.QstApp.adapter.Adapter_fragment_home_gridview;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.IsJoinCourseUtils;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;

import java.util.List;

import org.json.JSONArray;

/**
 * 首页
 *
 */
public class Fragment_tab_home extends Fragment {

    private GridView gridView;
    /**
     * Null until the load succeeds; grid clicks index it directly by position, since the grid's
     * positions match the list one to one.
     */
    private List<Course> courseList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_home, null);
        initView(v);
        // Started after initView so gridView is set before the result can arrive.
        new LoadCourseTask().execute();
        return v;
    }

    /**
     * 初始化布局文件
     * 
     * @param v
     */
    private void initView(View v) {
        gridView = (GridView) v.findViewById(R.id.gridView);
        // All three shortcut layouts share one listener, which tells them apart by view id.
        v.findViewById(R.id.layout_all_course).setOnClickListener(onClickListener);
        v.findViewById(R.id.layout_object).setOnClickListener(onClickListener);
        v.findViewById(R.id.layout_search).setOnClickListener(onClickListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> arg0,
                    View arg1, int position, long arg3) {
                // Position maps straight to the list index here, unlike the header-offset lists
                // elsewhere.
                Course c = courseList.get(position);
                new IsJoinCourseUtils(getActivity(), c.getCourse_id(), c.getCourse_title(),
                        c.getCourse_logo(), c.getAbout_url()).handle();
            }
        });
    }

    /**
     * 异步任务,加载推荐课程
     * 
     * 
     */
    private class LoadCourseTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String s = NetworkHandle.requestBypost(
                    "/recommend_courses",
                    new String[] {}, new String[] {});
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment was detached during the request, the result is dropped because
            // dealResult and the adapter both need the activity.
            if (getActivity() == null) {
                return;
            }
            String dealResult = NetDataDealUtils.dealResult(getActivity(),
                    result);
            if (dealResult == null) {
                // A null result from dealResult leaves the grid as it was.
                return;
            }
            try {
                // Each successful load replaces the whole list and builds a new adapter for it.
                courseList = JsonUtils.jsonArrayToList(Course.class,
                        new JSONArray(dealResult));
                Adapter_fragment_home_gridview adapter = new Adapter_fragment_home_gridview(
                        getActivity(), courseList);
                gridView.setAdapter(adapter);
            } catch (Exception e) {
                // A JSON failure is only logged, leaving the grid unchanged.
                e.printStackTrace();
            }

        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the id of the tapped shortcut; any other id does nothing.
            switch (v.getId()) {
            case R.id.layout_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            // The cast requires the host activity to be MainActivity, otherwise it throws
            // ClassCastException.
            case R.id.layout_all_course:
                ((MainActivity) getActivity()).setCourse();
                break;
            case R.id.layout_object:
                startActivity(new Intent(getActivity(), SeriesActivity.class));
                break;

            default:
                break;
            }
        }
    };

}
