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
 * Recommended courses on the home tab: logo and title.
 */
public class Adapter_fragment_home_gridview extends BaseAdapter {
    protected Context context;
    protected List<Course> list;

    public Adapter_fragment_home_gridview(Context context, List<Course> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_fragment_home_item, null);
        }
        Course item = list.get(position);
        AsyncImgLoader.getInstance().loadDrawable(item.getCourse_logo(),
                (ImageView) convertView.findViewById(R.id.course_image), R.drawable.home_course_image_default);
        ((TextView) convertView.findViewById(R.id.course_name)).setText(item.getCourse_title());
        return convertView;
    }
}
