/*
 * Base adapter over a list the caller owns. getView inflates getLayout(position) only when no
 * recycled view is given, then always calls bind with the item, so subclasses only fill views.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of items, each shown in a row inflated from one layout and filled by bind.
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The list is held by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    protected List<T> list;
    private int layout;

    public ListItemAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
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

    protected int getLayout(int position) {
        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(getLayout(position), null);
        }
        bind(convertView, list.get(position));
        return convertView;
    }

    protected abstract void bind(View view, T item);
}
