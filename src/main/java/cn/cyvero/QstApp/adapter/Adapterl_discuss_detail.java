/*
 * Discussion list whose row 0, the post, uses its own layout. Both layouts are filled by the
 * inherited discussion bind.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Discuss;

import java.util.List;

/**
 * A post and its replies: the post, at index 0, has a row of its own.
 */
public class Adapterl_discuss_detail extends Adapter_fragment_detail_discuss {

    public Adapterl_discuss_detail(Context context, List<Discuss> list) {
        super(context, list);
    }

    /**
     * There are two view types because ListItemAdapter reuses any convertView as it is. Without
     * them, the first row's view could be handed to a reply row, or the reverse.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    protected int getLayout(int position) {
        return position == 0 ? R.layout.listview_discuss_detail_item_first
                : R.layout.listview_discuss_detail_item;
    }
}
