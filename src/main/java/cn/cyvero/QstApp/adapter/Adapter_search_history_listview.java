/*
 * Rows of plain strings, where each bind only sets the text. The adapter does not sort, so rows
 * appear in the caller's list order.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cyvero.QstApp.R;

import java.util.List;

/**
 * Searched words and opened courses, most recent first.
 */
public class Adapter_search_history_listview extends ListItemAdapter<String> {

    public Adapter_search_history_listview(Context context, List<String> list) {
        super(context, list, R.layout.listview_search_history_item);
    }

    @Override
    protected void bind(View view, String item) {
        ((TextView) view.findViewById(R.id.history_content)).setText(item);
    }
}
