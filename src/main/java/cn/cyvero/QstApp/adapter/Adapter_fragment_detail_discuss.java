package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class Adapter_fragment_detail_discuss extends BaseAdapter {
    protected Context context;
    protected List<Discuss> list;

    public Adapter_fragment_detail_discuss(Context context, List<Discuss> list) {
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

    protected int getLayout(int position) {
        return R.layout.listview_fragment_detail_discuss_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayout(position), null);
        }
        Discuss item = list.get(position);
        AsyncImgLoader.getInstance().loadDrawable(item.getUser_avatar(),
                (ImageView) convertView.findViewById(R.id.head_img), R.drawable.icon_user_avatar_default);
        ((TextView) convertView.findViewById(R.id.name_text)).setText(item.getUser_name());
        ((TextView) convertView.findViewById(R.id.content_text)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.time_text)).setText(StringHandle.getLongAgoTime(item.getPublish_at()));
        return convertView;
    }
}
