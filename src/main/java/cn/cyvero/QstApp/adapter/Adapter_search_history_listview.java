package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyvero.QstApp.R;

import java.util.List;

/**
 * Searched words and opened courses, most recent first.
 */
public class Adapter_search_history_listview extends BaseAdapter {
    protected Context context;
    protected List<String> list;

    public Adapter_search_history_listview(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_search_history_item, null);
        }
        String item = list.get(position);
        ((TextView) convertView.findViewById(R.id.history_content)).setText(item);
        return convertView;
    }
}
