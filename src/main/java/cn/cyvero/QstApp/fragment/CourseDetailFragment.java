/*
 * Shows a course's title, description and teacher list. onCreateView binds the views, reads
 * "course_id" from the arguments and requests the course info endpoint. On success the same
 * response body is parsed once as a Course for the text fields and again under "teachers" for the
 * list. After the adapter is set, ListViewUtils sizes the list to its rows.
 */
package cn.cyvero.QstApp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.TeacherAdapter;
import cn.cyvero.QstApp.app.AppConfig;
import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.model.Teacher;
import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.ListViewUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class CourseDetailFragment extends BaseFragment {

    private ListView listView;
    private TextView nameTxt;
    private TextView contentTxt;

    private String courseId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.class_info_layout, null);
        init(rootView);
        courseId = getArguments().getString("course_id");
        getValue();
        return rootView;

    }

    private void init(View rootView){
        listView = (ListView)rootView.findViewById(R.id.listview);
        nameTxt = (TextView)rootView.findViewById(R.id.name_txt);
        contentTxt = (TextView)rootView.findViewById(R.id.content_txt);
    }

    private void getValue(){
        JSONObject jsonObject = new JSONObject();
        // For course id 12 the request goes to AppConfig.URL + "/course/info/12" with no
        // parameters.
        DFinalHttp.getDInstance().get(AppConfig.URL + "/course/info/" + courseId, jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Course course = JsonUtils.getJson(Course.class, s);
                nameTxt.setText(course.getCourse_title());
                contentTxt.setText(course.getCourse_desc());

                // Teachers are read from the "teachers" key of the same body that gave the course
                // fields.
                List<Teacher> list = JsonUtils.getJsonList(Teacher.class, s, "teachers");
                TeacherAdapter adapter = new TeacherAdapter(getActivity(), list);
                listView.setAdapter(adapter);
                ListViewUtils utils = new ListViewUtils();
                // This must run after setAdapter, because the height is measured from the
                // adapter's rows.
                utils.setListViewHeightBasedOnChildren(listView);
            }
        });
    }
}
