/*
 * Two-level course outline: each group row is a chapter numbered by its position, and each child
 * row is one section. Each section is drawn as its own nested ExpandableListView backed by
 * CourseChapterSectionAdapter, whose single group is the section title and whose children are its
 * videos. The nested list is sized by hand, opening automatically when it holds the video matching
 * CourseDetailActivity.unitId. Tapping a video forces portrait and hands the video and chapter
 * index to the MyChooseListener.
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

import cn.cyvero.QstApp.CourseDetailActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.model.Chapter;
import cn.cyvero.QstApp.model.Section;
import cn.cyvero.QstApp.model.Video;

import com.evralin.tools.utils.SScreen;

import java.util.List;

public class CourseChapterAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Chapter> list;
    /**
     * Receives each tapped video with the outer chapter index; it is called without a null check,
     * so a listener must be supplied.
     */
    private MyChooseListener myChooseListener;

    public CourseChapterAdapter(Context context, List<Chapter> list, MyChooseListener myChooseListener) {
        this.list = list;
        this.context = context;
        this.myChooseListener = myChooseListener;
    }

    @Override
    public int getGroupCount() {
        return this.list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter with a null section list counts as having no children, so its group expands to
        // nothing.
        return list.get(groupPosition).getSectionList() != null ? list.get(groupPosition).getSectionList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this does not guard a null section list; it is only reached for
        // positions that count reported.
        return list.get(groupPosition).getSectionList().get(childPosition);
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
            if (list.size() < 1) {
                convertView = new View(context);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chapter_title_adapter, null);
            }
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.column_text);
            viewHolder.numTxt = (TextView) convertView.findViewById(R.id.num_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderTitle) convertView.getTag();
        }
        if (list.get(groupPosition) != null) {
            viewHolder.nameTxt.setText(list.get(groupPosition).getChapter_name());
            // The chapter label counts from one: group position 2 shows 第3章.
            viewHolder.numTxt.setText("第" + (groupPosition + 1) + "章");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_expand_listview, null);
            viewHolder.listView = (ExpandableListView) convertView.findViewById(R.id.listview);
            viewHolder.listView.setGroupIndicator(null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Everything below is redone on every bind, including for a recycled row, so the nested
        // adapter, size and listeners all belong to the current section.
        if (list.get(groupPosition).getSectionList() != null && list.get(groupPosition).getSectionList().size() > 0) {
            // 设置二级列表
            CourseChapterSectionAdapter adapter = new CourseChapterSectionAdapter(context, list.get(groupPosition).getSectionList().get(childPosition));
            viewHolder.listView.setAdapter(adapter);
            final Section section = list.get(groupPosition).getSectionList().get(childPosition);
            // Start collapsed at 40dp, the same height the collapse listener restores, so a
            // recycled row that was expanded shrinks back.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, SScreen
                    .getInstance().dpToPx(40));
            viewHolder.listView.setLayoutParams(lp);

            final ViewHolder holder1 = viewHolder;
            viewHolder.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int i) {
                    // Height is 50dp per video plus the 40dp collapsed height; a section with 3
                    // videos gets 3*50+40 = 190dp, converted to pixels, and a null video list
                    // gives just 40dp.
                    int height = SScreen.getInstance().dpToPx(50) * (section.getVideoList() != null ? section.getVideoList().size() : 0) + SScreen.getInstance().dpToPx(40);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
                    holder1.listView.setLayoutParams(lp);
                }
            });
            viewHolder.listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int i) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, SScreen
                            .getInstance().dpToPx(40));
                    holder1.listView.setLayoutParams(lp);
                }
            });
            // The expand listener is attached before this loop, so the automatic expandGroup(0)
            // also runs it and the list grows to fit. unitId is the receiver of equals, so it must
            // be non-null here; the loop does not stop at the first match, and repeated
            // expandGroup calls leave the group open.
            if (section != null && section.getVideoList() != null) {
                for (int i = 0; i < section.getVideoList().size(); i++) {
                    if (CourseDetailActivity.unitId.equals(section.getVideoList().get(i).getUnit_id())) {
                        // 二级列表只有一个分组，展开第一个分组
                        viewHolder.listView.expandGroup(0);
                    }
                }
            }
            // A new listener per bind captures this section and chapter index, since the nested
            // list's own groupPosition is always 0.
            viewHolder.listView.setOnChildClickListener(new MyOnChildClickListener(section, groupPosition));
        }
        return convertView;
    }

    class MyOnChildClickListener implements ExpandableListView.OnChildClickListener {

        private Section section;
        private int myGroupPosition;

        public MyOnChildClickListener(Section section, int groupPosition) {
            super();
            this.section = section;
            this.myGroupPosition = groupPosition;
        }

        /**
         * The constructor's context must be a FragmentActivity for the orientation cast.
         * childPosition indexes the same video list CourseChapterSectionAdapter draws, and false
         * is returned so the click is not reported as handled.
         */
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // 播放视频
            ((FragmentActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            myChooseListener.choose(section.getVideoList().get(childPosition), myGroupPosition);
            return false;
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        private ExpandableListView listView;
    }

    class ViewHolderTitle {
        private TextView nameTxt, numTxt;
    }

    public interface MyChooseListener {
        void choose(Video video, int groupPosition);
    }
}
