/*
 * Discussion rows. Each binds the avatar through the async loader with a default avatar drawable,
 * then the name, the content and the publish time made relative by StringHandle.getLongAgoTime.
 * Adapterl_discuss_detail reuses this bind with its own layouts, so those layouts need the same
 * view ids.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Discuss;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.StringHandle;

import java.util.List;

/**
 * A course's discussion posts: author, avatar, text and time.
 */
public class Adapter_fragment_detail_discuss extends ListItemAdapter<Discuss> {

    public Adapter_fragment_detail_discuss(Context context, List<Discuss> list) {
        super(context, list, R.layout.listview_fragment_detail_discuss_item);
    }

    @Override
    protected void bind(View view, Discuss item) {
        AsyncImgLoader.getInstance().loadDrawable(item.getUser_avatar(),
                (ImageView) view.findViewById(R.id.head_img), R.drawable.icon_user_avatar_default);
        ((TextView) view.findViewById(R.id.name_text)).setText(item.getUser_name());
        ((TextView) view.findViewById(R.id.content_text)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.time_text)).setText(StringHandle.getLongAgoTime(item.getPublish_at()));
    }
}
