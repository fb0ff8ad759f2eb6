/*
 * Note rows. Each shows the avatar, the text and the relative publish time, plus a thumbnail
 * picture that appears only when the note has a thumbnail address.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.View;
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
public class Adapter_fragment_detail_note extends ListItemAdapter<Note> {

    public Adapter_fragment_detail_note(Context context, List<Note> list) {
        super(context, list, R.layout.listview_fragment_detail_note_item);
    }

    @Override
    protected void bind(View view, Note item) {
        AsyncImgLoader.getInstance().loadDrawable(item.getUser_avatar(),
                (ImageView) view.findViewById(R.id.head_img), R.drawable.icon_user_avatar_default);
        ((TextView) view.findViewById(R.id.content_text)).setText(item.getContent_text());
        ((TextView) view.findViewById(R.id.time_text)).setText(StringHandle.getLongAgoTime(item.getPublish_at()));
        ImageView picture = (ImageView) view.findViewById(R.id.content_img);
        // A null or empty address hides the picture with GONE, so it takes no space in the row.
        if (item.getPicture_thumbnail_url() == null || item.getPicture_thumbnail_url().equals("")) {
            picture.setVisibility(View.GONE);
        } else {
            // Set to VISIBLE explicitly because the row may be a recycled one whose picture was
            // hidden for a note without a thumbnail.
            picture.setVisibility(View.VISIBLE);
            AsyncImgLoader.getInstance().loadDrawable(item.getPicture_thumbnail_url(), picture,
                    R.drawable.home_course_image_default);
        }
    }
}
