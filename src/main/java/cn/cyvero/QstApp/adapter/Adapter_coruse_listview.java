/*
 * Course rows for a list. Each row loads the course logo through the async loader, with a default
 * drawable, and sets the title and description texts.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.AsyncImgLoader;

import java.util.List;

/**
 * Course list rows: logo, title and description.
 */
public class Adapter_coruse_listview extends ListItemAdapter<Course> {

    public Adapter_coruse_listview(Context context, List<Course> list) {
        super(context, list, R.layout.listview_course_item);
    }

    @Override
    protected void bind(View view, Course item) {
        // Rows come from ListItemAdapter and may be recycled views, so every field is set again on
        // each bind.
        AsyncImgLoader.getInstance().loadDrawable(item.getCourse_logo(),
                (ImageView) view.findViewById(R.id.course_image), R.drawable.home_course_image_default);
        ((TextView) view.findViewById(R.id.course_name)).setText(item.getCourse_title());
        ((TextView) view.findViewById(R.id.content_text)).setText(item.getCourse_desc());
    }
}
