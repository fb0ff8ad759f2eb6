package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Discuss;
import cn.cyvero.QstApp.utils.StringHandle;

import java.util.List;

/**
 * My posts or replies: course, text and time.
 */
public class Adapter_my_discuss extends BaseAdapter {
    protected Context context;
    protected List<Discuss> list;

    public Adapter_my_discuss(Context context, List<Discuss> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_my_discuss_item, null);
        }
        Discuss item = list.get(position);
        ((TextView) convertView.findViewById(R.id.course_name)).setText(item.getCourse_name());
        ((TextView) convertView.findViewById(R.id.content_text)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.time_text)).setText(StringHandle.getLongAgoTime(item.getPublish_at()));
        return convertView;
    }
}
