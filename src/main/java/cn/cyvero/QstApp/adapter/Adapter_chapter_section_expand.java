/*
 * Backs the nested list inside one chapter row: a single group showing the section name, with one
 * child row per video in that section. A video row gets the pressed play icon and a bluish-grey
 * background when its unit id equals CourseDetailActivity.unitId, the same static value the outer
 * adapter checks before auto-expanding. Any other row gets the plain icon and a light grey
 * background.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.model.Section;
import cn.cyvero.QstApp.model.Video;

public class Adapter_chapter_section_expand extends BaseExpandableListAdapter {

    private Section section;
    private Context context;

    public Adapter_chapter_section_expand(Context context, Section section) {
        this.section = section;
        this.context = context;

        // These are two near-identical greys, rgb(244,244,244) for ordinary rows and
        // rgb(240,244,247) for the current video's row. The fields are declared below, but they
        // are assigned here before any view is bound.
        normalColor = Color.rgb(244, 244, 244);
        selectedColor = Color.rgb(240, 244, 247);
    }

    private int normalColor;
    private int selectedColor;

    @Override
    public int getGroupCount() {
        // There is always exactly one group, the section itself, which is why the outer adapter
        // can open it with expandGroup(0).
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null video list yields zero children.
        return section.getVideoList() != null ? section.getVideoList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return section;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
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
        ViewHolderTitle holder;
        if (convertView == null) {
            holder = new ViewHolderTitle();
            convertView = LayoutInflater.from(context).inflate(R.layout.expand_seciton_group_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.seciton_group_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTitle) convertView.getTag();
        }
        holder.nameText.setText(section.getSection_name());
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.expand_section_child_item, null);

            holder.contentView = convertView.findViewById(R.id.content_layout);

            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);

            holder.imageView = (ImageView) convertView.findViewById(R.id.state_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (section.getVideoList() != null && section.getVideoList().size() > 0) {
            // CourseDetailActivity.unitId must be non-null here because equals is called on it.
            // The row whose video unit id matches it is drawn as the current one.
            if (CourseDetailActivity.unitId.equals(section.getVideoList().get(childPosition).getUnit_id())) {
                // Both branches set the icon and the background, so a recycled row never keeps the
                // highlight of the row it showed before.
                holder.imageView.setImageResource(R.drawable.chapter_seciton_play_p);
                holder.contentView.setBackgroundColor(selectedColor);
            } else {
                holder.imageView.setImageResource(R.drawable.chapter_seciton_play);
                holder.contentView.setBackgroundColor(normalColor);
            }

            holder.nameText.setText(section.getVideoList().get(childPosition).getDisplay_name());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolderTitle {
        private TextView nameText;
    }

    private class ViewHolder {
        private TextView nameText;
        private ImageView imageView;
        private View contentView;
    }
}
