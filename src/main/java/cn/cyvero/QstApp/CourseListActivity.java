/*
 * Shows the course list screen; it only sets the layout and the title.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;

import cn.cyvero.QstApp.base.BaseTitleActivity;

public class CourseListActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list_layout);
        setTopTxt("课程列表");
    }
}
