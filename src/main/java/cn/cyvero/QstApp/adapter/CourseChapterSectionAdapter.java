/*
 * Adapter for one section shown inside a row of CourseChapterAdapter: a single group whose header
 * is the section name with an up or down arrow, and one child per video. The video whose unit id
 * equals CourseDetailActivity.unitId is drawn with the play_detail_p icon and blue text. Every
 * other video gets the plain icon and the normal text color.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.CourseDetailActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Section;
import cn.cyvero.QstApp.model.Video;

public class CourseChapterSectionAdapter extends BaseExpandableListAdapter {

    private Section section;
    private Context context;

    public CourseChapterSectionAdapter(Context context, Section section) {
        this.section = section;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // Always one group, which is why CourseChapterAdapter can open the section with
        // expandGroup(0).
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null video list yields zero children, so the header still shows but expands to
        // nothing.
        return section.getVideoList() != null ? section.getVideoList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return section;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Not null-guarded; only called for positions within getChildrenCount.
        return section.getVideoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderTitle viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderTitle();
            convertView = LayoutInflater.from(context).inflate(R.layout.column_title_adapter, null);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.column_text);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderTitle) convertView.getTag();
        }
        viewHolder.nameTxt.setText(section.getSection_name());
        // The arrow follows the expansion state on each bind: arrow_up while expanded, arrow_down
        // while collapsed.
        if (isExpanded) {
            viewHolder.imageView.setImageResource(R.drawable.arrow_up);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.arrow_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.section_adapter, null);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.num_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set icon and color, because a recycled row may still carry the highlight
        // of another video.
        if (section.getVideoList() != null && section.getVideoList().size() > 0) {
            // unitId is the receiver of equals, so it must be non-null whenever a video row is
            // bound; a video with a null unit id never matches.
            if (CourseDetailActivity.unitId.equals(section.getVideoList().get(childPosition).getUnit_id())) {
                viewHolder.imageView.setImageResource(R.drawable.play_detail_p);
                viewHolder.nameTxt.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                viewHolder.imageView.setImageResource(R.drawable.play_detail);
                viewHolder.nameTxt.setTextColor(context.getResources().getColor(R.color.text_color));
            }
            // 设置名称
            viewHolder.nameTxt.setText(section.getVideoList().get(childPosition).getDisplay_name());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        private TextView nameTxt;
        private ImageView imageView;
    }

    class ViewHolderTitle {
        private TextView nameTxt;
        private ImageView imageView;
    }

}
