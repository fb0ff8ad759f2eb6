/*
 * Binds a discussion's course name, content and relative publish time into the row. Nothing is
 * loaded asynchronously, so each bind fills the row completely at once.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Discuss;
import cn.cyvero.QstApp.utils.StringHandle;

import java.util.List;

/**
 * My posts or replies: course, text and time.
 */
public class Adapter_my_discuss extends ListItemAdapter<Discuss> {

    public Adapter_my_discuss(Context context, List<Discuss> list) {
        super(context, list, R.layout.listview_my_discuss_item);
    }

    @Override
    protected void bind(View view, Discuss item) {
        ((TextView) view.findViewById(R.id.course_name)).setText(item.getCourse_name());
        ((TextView) view.findViewById(R.id.content_text)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.time_text)).setText(StringHandle.getLongAgoTime(item.getPublish_at()));
    }
}
