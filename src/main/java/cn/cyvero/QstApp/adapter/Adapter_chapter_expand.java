/*
 * Shows a course's chapters as the groups of an expandable list and each chapter's sections as its
 * children, where each child row holds its own nested expandable list run by
 * Adapter_chapter_section_expand, with one group for the section and one child per video. The
 * nested list's height is set by hand: 40dp while collapsed, and 50dp more per video once
 * expanded. A section opens by itself when one of its videos has the unit id held in
 * CourseDetailActivity.unitId. Tapping a video forces portrait orientation and passes the video
 * and its chapter index to the MyChooseListener given at construction.
 */
package cn.cyvero.QstApp.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.model.Chapter;
import cn.cyvero.QstApp.model.Section;
import cn.cyvero.QstApp.model.Video;
import cn.cyvero.QstApp.utils.DisplayUtils;

import java.util.List;

public class Adapter_chapter_expand extends BaseExpandableListAdapter {

    private List<Chapter> list;
    private Context context;
    private MyChooseListener myChooseListener;


    public Adapter_chapter_expand(Context context, List<Chapter> list, MyChooseListener myChooseListener) {
        this.list = list;
        this.context = context;
        this.myChooseListener = myChooseListener;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose section list is null reports zero children, so getChildView is never
        // asked to build a row for it.
        return list.get(groupPosition).getSectionList() != null ? list.get(groupPosition).getSectionList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getSectionList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so rows cannot be tracked by id
     * across data changes.
     */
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
            if (list.size() < 1) {
                convertView = new View(context);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.expand_chapter_group_item, null);
            }
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTitle) convertView.getTag();
        }

        if (list.get(groupPosition) != null) {
            // Chapter numbers are one-based: group 0 named X shows as 第1章, two spaces, then X.
            holder.nameText.setText("第" + (groupPosition + 1) + "章" + "  " + list.get(groupPosition).getChapter_name());
        }

        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.expand_chapter_child_item, null);
            holder.listView = (ExpandableListView) convertView.findViewById(R.id.listview);
            holder.listView.setGroupIndicator(null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.get(groupPosition).getSectionList() != null && list.get(groupPosition).getSectionList().size() > 0) {
            // A new nested adapter is built on every bind, so a recycled row shows the section for
            // its current position and not the one it was first inflated for.
            Adapter_chapter_section_expand adapter_chapter_section_expand = new Adapter_chapter_section_expand(context, list.get(groupPosition).getSectionList().get(childPosition));

            holder.listView.setAdapter(adapter_chapter_section_expand);
            final Section section = list.get(groupPosition).getSectionList().get(childPosition);

            // Each bind starts at the 40dp collapsed height, which fits only the section header;
            // the two listeners below then change this height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dp2px(40));
            holder.listView.setLayoutParams(params);

            holder.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Expanded height is one 50dp row per video plus the 40dp header, so three
                    // videos give 3 × 50 + 40 = 190dp, converted to pixels by dp2px.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dp2px(50) * section.getVideoList().size() + DisplayUtils.getInstance().dp2px(40));
                    holder.listView.setLayoutParams(params);
                }
            });

            holder.listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().dp2px(40));
                    holder.listView.setLayoutParams(params);
                }
            });

            // Any video matching the current unit id calls expandGroup(0), which fires the expand
            // listener above and so applies the grown height.
            if (section != null) {
                for (int i = 0; i < section.getVideoList().size(); i++) {
                    if (CourseDetailActivity.unitId.equals(section.getVideoList().get(i).getUnit_id())) {
                        holder.listView.expandGroup(0);
                    }
                }
            }

            // The outer groupPosition is stored because the nested list only has group 0, so its
            // own groupPosition cannot tell which chapter was tapped.
            holder.listView.setOnChildClickListener(new MyOnChildClickListener(section, groupPosition));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class MyOnChildClickListener implements ExpandableListView.OnChildClickListener {

        private Section section;
        private int myGroupPosition;

        public MyOnChildClickListener(Section section, int groupPositon) {
            this.section = section;
            this.myGroupPosition = groupPositon;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            ((FragmentActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制竖屏

            // childPosition indexes the section's video list directly, because the nested adapter
            // lists the videos in that order. Returning false reports the click as not handled.
            myChooseListener.choose(section.getVideoList().get(childPosition), myGroupPosition);

            return false;
        }
    }

    private class ViewHolderTitle {
        private TextView nameText;
    }

    class ViewHolder {
        private ExpandableListView listView;
    }

    /**
     * Receives the chosen video and the zero-based index of the chapter that holds it.
     */
    public interface MyChooseListener {
        void choose(Video video, int groupPositon);
    }
}
