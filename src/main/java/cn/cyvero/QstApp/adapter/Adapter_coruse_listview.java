package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.AsyncImgLoader;

import java.util.List;

/**
 * Course list rows: logo, title and description.
 */
public class Adapter_coruse_listview extends BaseAdapter {
    protected Context context;
    protected List<Course> list;

    public Adapter_coruse_listview(Context context, List<Course> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_course_item, null);
        }
        Course item = list.get(position);
        AsyncImgLoader.getInstance().loadDrawable(item.getCourse_logo(),
                (ImageView) convertView.findViewById(R.id.course_image), R.drawable.home_course_image_default);
        ((TextView) convertView.findViewById(R.id.course_name)).setText(item.getCourse_title());
        ((TextView) convertView.findViewById(R.id.content_text)).setText(item.getCourse_desc());
        return convertView;
    }
}
