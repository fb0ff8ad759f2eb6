/*
 * Binds a note's course name, text and relative publish time. The note's avatar and picture are
 * left out, so these rows do no image loading.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.utils.StringHandle;

import java.util.List;

/**
 * My notes: course, text and time.
 */
public class Adapter_my_note extends ListItemAdapter<Note> {

    public Adapter_my_note(Context context, List<Note> list) {
        super(context, list, R.layout.listview_my_note_item);
    }

    @Override
    protected void bind(View view, Note item) {
        ((TextView) view.findViewById(R.id.course_name)).setText(item.getCourse_name());
        ((TextView) view.findViewById(R.id.content_text)).setText(item.getContent_text());
        ((TextView) view.findViewById(R.id.time_text)).setText(StringHandle.getLongAgoTime(item.getPublish_at()));
    }
}
