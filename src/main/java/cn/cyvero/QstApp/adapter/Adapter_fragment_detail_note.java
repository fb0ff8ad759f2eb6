package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.StringHandle;

import java.util.List;

/**
 * A course's notes: author's avatar, text, picture and time.
 */
public class Adapter_fragment_detail_note extends BaseAdapter {
    protected Context context;
    protected List<Note> list;

    public Adapter_fragment_detail_note(Context context, List<Note> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_fragment_detail_note_item, null);
        }
        Note item = list.get(position);
        AsyncImgLoader.getInstance().loadDrawable(item.getUser_avatar(),
                (ImageView) convertView.findViewById(R.id.head_img), R.drawable.icon_user_avatar_default);
        ((TextView) convertView.findViewById(R.id.content_text)).setText(item.getContent_text());
        ((TextView) convertView.findViewById(R.id.time_text)).setText(StringHandle.getLongAgoTime(item.getPublish_at()));
        ImageView picture = (ImageView) convertView.findViewById(R.id.content_img);
        if (item.getPicture_thumbnail_url() == null || item.getPicture_thumbnail_url().equals("")) {
            picture.setVisibility(View.GONE);
        } else {
            picture.setVisibility(View.VISIBLE);
            AsyncImgLoader.getInstance().loadDrawable(item.getPicture_thumbnail_url(), picture,
                    R.drawable.home_course_image_default);
        }
        return convertView;
    }
}
