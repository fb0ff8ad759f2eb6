/*
 * List adapter for comments: each row shows the author's name, avatar, text and a publish time.
 * The first comment is styled as the lead entry, with a bordered background and wider padding,
 * while later rows clear the background.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Comment;
import cn.cyvero.QstApp.utils.DFinalBitmap;

import com.evralin.tools.utils.GapTime;
import com.evralin.tools.utils.SScreen;

import java.util.List;

/**
 * Title: DiscussDetailAdapter.java
 */
public class DiscussDetailAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> list;

    public DiscussDetailAdapter(Context context, List<Comment> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.discuss_adapter, null);
            viewHolder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.content_txt);
            viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
            viewHolder.contentRv = (RelativeLayout) convertView.findViewById(R.id.content_rv);
            viewHolder.answerTxt = (TextView) convertView.findViewById(R.id.answer_txt);
            // 隐藏回答文本
            viewHolder.answerTxt.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            // The whole item gets 6dp left and right and 10dp top and bottom. The content area
            // gets 10dp sides, 16dp top and 30dp bottom. These paddings are set only for position
            // 0, while other positions only reset the background.
            if (position == 0) {
                viewHolder.contentRv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.line_item_border));
                int pad = SScreen.getInstance().dpToPx(10);
                convertView.setPadding(SScreen.getInstance().dpToPx(6), pad, SScreen.getInstance().dpToPx(6), pad);
                viewHolder.contentRv.setPadding(pad, SScreen.getInstance().dpToPx(16), pad, SScreen.getInstance().dpToPx(30));
            } else {
                viewHolder.contentRv.setBackgroundDrawable(null);
            }
            viewHolder.nameTxt.setText(list.get(position).getUser_name());
            viewHolder.contentTxt.setText(list.get(position).getContent());
            // publish_at is shown as the text GapTime.getGapCount derives from it rather than as
            // the raw value.
            viewHolder.timeTxt.setText(GapTime.getGapCount(list.get(position).getPublish_at()));
            // The avatar URL is stored as the view's tag before DFinalBitmap displays it, using
            // the instance obtained for the default_header drawable.
            viewHolder.headImg.setTag(list.get(position).getUser_avatar());
            DFinalBitmap.getAInstance(R.drawable.default_header).display(viewHolder.headImg, list.get(position).getUser_avatar());
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView headImg;
        private TextView nameTxt, contentTxt, timeTxt, answerTxt;
        RelativeLayout contentRv;
    }

}
