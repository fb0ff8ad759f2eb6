package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Series;
import cn.cyvero.QstApp.utils.AsyncImgLoader;

import java.util.List;

/**
 * Series grid: logo and name.
 */
public class Adapter_series_gridview extends BaseAdapter {
    protected Context context;
    protected List<Series> list;

    public Adapter_series_gridview(Context context, List<Series> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_series_item, null);
        }
        Series item = list.get(position);
        AsyncImgLoader.getInstance().loadDrawable(item.getSeries_logo(),
                (ImageView) convertView.findViewById(R.id.series_image), R.drawable.home_course_image_default);
        ((TextView) convertView.findViewById(R.id.series_name)).setText(item.getSeries_name());
        return convertView;
    }
}
