/*
 * List adapter for the user's notes: each row shows the course name, note text, raw publish time
 * and an avatar, plus a thumbnail picture only when the note has one. Images are loaded through
 * DFinalBitmap, each kind through the instance obtained for its own drawable.
 */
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
import cn.cyvero.QstApp.utils.DFinalBitmap;

import com.evralin.tools.utils.StringUtils;

import java.util.List;

/**
 * Title: MyNoteAdapter.java
 */
public class MyNoteAdapter extends BaseAdapter {

    private Context context;
    private List<Note> list;

    public MyNoteAdapter(Context context, List<Note> list) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mynote_adapter, null);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.content_txt);
            viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
            viewHolder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.picImg = (ImageView) convertView.findViewById(R.id.pic_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The guard only checks that the list is non-empty; position itself stays within getCount,
        // which is list.size().
        if (list != null && list.size() > 0) {
            // The title comes from the note's course name, not a user name.
            viewHolder.nameTxt.setText(list.get(position).getCourse_name());
            viewHolder.contentTxt.setText(list.get(position).getContent());
            // publish_at is shown as stored, with no relative formatting.
            viewHolder.timeTxt.setText(list.get(position).getPublish_at());
            viewHolder.headImg.setTag(list.get(position).getUser_avatar());
            DFinalBitmap.getAInstance(R.drawable.home_series_default).display(viewHolder.headImg, list.get(position).getUser_avatar());
            // Both branches are needed because rows are recycled: a row that showed a picture must
            // be hidden again when the next note has a blank thumbnail URL.
            if (StringUtils.isNotBlank(list.get(position).getPicture_thumbnail_url())) {
                viewHolder.picImg.setVisibility(View.VISIBLE);
                viewHolder.picImg.setTag(list.get(position).getPicture_thumbnail_url());
                // Thumbnails load through the instance obtained for the add_pic drawable, separate
                // from the home_series_default instance used for avatars.
                DFinalBitmap.getAInstance(R.drawable.add_pic).display(viewHolder.picImg, list.get(position).getPicture_thumbnail_url());
            } else {
                viewHolder.picImg.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    class ViewHolder {
        private TextView nameTxt, contentTxt, timeTxt;
        private ImageView headImg, picImg;
    }

}
