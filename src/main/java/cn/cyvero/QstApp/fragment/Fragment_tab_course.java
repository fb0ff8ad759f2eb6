/*
 * Builds the course tab: it fetches the course categories from "/course/category", puts a fixed
 * "全部" entry with id "0" in front, then fills a horizontal strip of tab labels and a ViewPager
 * with one Fragment_course_item_list per entry. Strip and pager stay in step through the page
 * index: tapping a label or a popup entry sets the pager's page, and onPageSelected then
 * underlines the matching label and scrolls the strip so it sits in the middle. The menu button
 * toggles a MenuPopupWindow built from the same labels; isShow records whether it is open and is
 * cleared by the popup's dismiss listener. The label, id, underline and view arrays are all
 * indexed by tab position, and each tab view's id is set to that position.
 */
package cn.cyvero.QstApp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.MenuPopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_tab_course extends Fragment {

    private LayoutInflater inflater;
    private ProgressBar bar;
    /**
     * toolsTextViews, lines and views are parallel arrays of length toolsList.length, filled by
     * showToolsView, where index i is tab i.
     */
    private TextView[] toolsTextViews;
    private ViewPager pager;
    private PagerAdapter adapter;
    private TextView changeCourseText;
    private View line;
    private ImageView[] lines;
    /**
     * Index of the selected page; starts at 0 to match the underline drawn first, is passed to the
     * popup, and lets onPageSelected skip redrawing when the page did not change.
     */
    private int currentItem = 0;
    /**
     * Tab labels and their category ids, slot 0 being the fixed entry with id "0"; both stay null
     * until LoadToolsTask succeeds.
     */
    private String[] toolsList;
    private String[] toolsIDList;
    private LinearLayout toolsLayout;
    private HorizontalScrollView scrollView;
    private View[] views;
    /**
     * Cached strip width and half-width, where 0 means not measured yet.
     */
    private int scrllViewWidth = 0;
    private int scrollViewMiddle = 0;
    public MenuPopupWindow pop;
    /**
     * True while the menu popup is open; the first tap opens it and a second tap closes it.
     */
    private boolean isShow = false;
    private View.OnClickListener onMenuClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Opening shows changeCourseText, flips the button icon to the up arrow and builds a
            // new popup each time, marking currentItem.
            if (!isShow) {
                isShow = true;
                changeCourseText.setVisibility(View.VISIBLE);
                changeCourseText.setOnClickListener(changeTextListener);
                ((ImageView) v)
                        .setImageResource(R.drawable.icon_fragment_course_menu_btn_up);
                pop = new MenuPopupWindow(getActivity(), toolsList,
                        currentItem, line, new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                // Whatever closes the popup, this resets isShow and the icon so
                                // the next tap opens it again.
                                isShow = false;
                                changeCourseText.setVisibility(View.GONE);
                                ((ImageView) v)
                                        .setImageResource(R.drawable.icon_fragment_course_menu_btn);
                            }
                        });
                pop.setOnTextClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        // The clicked entry's view id is used directly as the page index, and the
                        // pager listener then updates the strip.
                        pager.setCurrentItem(v.getId());
                    }
                });
            } else {
                // A second tap dismisses only if the popup still reports itself as showing.
                if (pop.isShow()) {
                    pop.dismiss();
                }
            }
        }
    };
    private View.OnClickListener changeTextListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_course, null);
        // Kept because the tab views are inflated later, in showToolsView, after the network
        // result arrives.
        this.inflater = inflater;
        initView(v);
        return v;
    }

    /**
     * 初始化布局文件
     * 
     * @param v
     */
    private void initView(View v) {
        bar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Hides the back button and wires the menu button; the title is set to the all-courses
        // text.
        v.findViewById(R.id.back_btn).setVisibility(View.GONE);
        v.findViewById(R.id.menu_btn).setOnClickListener(onMenuClick);
        ((TextView) v.findViewById(R.id.top_text)).setText("全部课程");
        scrollView = (HorizontalScrollView) v
                .findViewById(R.id.tools_scrlllview);
        toolsLayout = (LinearLayout) v.findViewById(R.id.tools);
        changeCourseText = (TextView) v.findViewById(R.id.change_course_text);
        pager = (ViewPager) v.findViewById(R.id.pager);
        line = v.findViewById(R.id.line);
        // The strip and pager are built only once the categories arrive, so until then the pager
        // has no adapter.
        new LoadToolsTask().execute();
    }

    /**
     * 显示标签栏
     * 
     */
    private void showToolsView() {
        // Arrays are sized to the label count, which includes the leading entry.
        toolsTextViews = new TextView[toolsList.length];
        lines = new ImageView[toolsList.length];
        views = new View[toolsList.length];
        for (int i = 0; i < toolsList.length; i++) {
            View view = inflater.inflate(
                    R.layout.layout_fragment_course_tools_item, null);
            // The view id is the tab's index, which toolsItemListener uses as the page number.
            view.setId(i);
            view.setOnClickListener(toolsItemListener);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(toolsList[i]);
            toolsLayout.addView(view);
            toolsTextViews[i] = textView;
            lines[i] = (ImageView) view.findViewById(R.id.line);
            views[i] = view;
        }
        // Underlines tab 0 before the pager exists, matching currentItem's starting value.
        changeViewState(0);
        // The pager's fragments are managed by the host activity's FragmentManager.
        adapter = new PagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * 改变标签下划线状态,只显示选中标签的下划线
     * 
     * @param id
     */
    private void changeViewState(int id) {
        // Hides every underline, then shows only the one at id, which must be a valid tab index.
        for (int i = 0; i < toolsTextViews.length; i++) {
            lines[i].setVisibility(View.INVISIBLE);
        }
        lines[id].setVisibility(View.VISIBLE);
    }

    /**
     * 改变标签栏滚动位置,使选中标签处于居中位置
     * 
     * @param clickPosition
     */
    private void changeTextLocation(int clickPosition) {
        // Scroll offset = tab's left edge minus half the strip width plus half the tab width,
        // which puts the tab's centre in the middle of the strip; with a 400-wide strip (middle
        // 200) and a tab at left 500 and 100 wide, x = 500 - 200 + 50 = 350, so the tab centre at
        // 550 lands at 350 + 200.
        int x = views[clickPosition].getLeft() - getScrollViewMiddle()
                + getViewWidth(views[clickPosition]) / 2;
        scrollView.smoothScrollTo(x, 0);
    }

    /**
     * 获取标签栏中间位置
     * 
     */
    private int getScrollViewMiddle() {
        // Cached only once a nonzero width is measured; before the strip is laid out it reads 0
        // and is measured again on the next call.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewWidth() / 2;
        }
        return scrollViewMiddle;
    }

    /**
     * 获取标签栏宽度
     * 
     * @return
     */
    private int getScrollViewWidth() {
        if (scrllViewWidth == 0) {
            // Width comes from the view's layout bounds, which are 0 until layout has run.
            scrllViewWidth = scrollView.getRight() - scrollView.getLeft();
        }
        return scrllViewWidth;
    }

    /**
     * 获取布局的宽度
     * 
     * @param view
     * @return
     */
    private int getViewWidth(View view) {
        return view.getRight() - view.getLeft();
    }

    /**
     * pager监听,当切换标签时状态改变
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Sets the page only when the pager is not already on it.
            if (pager.getCurrentItem() != position) {
                pager.setCurrentItem(position);
            }
            // Underline and scroll change only when the page really changed; currentItem is
            // updated after so the next call compares against this page.
            if (currentItem != position) {
                changeViewState(position);
                changeTextLocation(position);
            }
            currentItem = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 标签栏点击监听,点击后切换fragment
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tab view's id equals its index, so it names the page to show directly.
            pager.setCurrentItem(v.getId());
        }
    };

    /**
     * 异步任务,获取课程二级分类 标签栏
     * 
     * 
     */
    private class LoadToolsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Posts no fields; the reply is a JSON array of category objects.
            String s = NetworkHandle.requestBypost("/course/category",
                    new String[] {}, new String[] {});
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before any early return, so a failure leaves no spinner but
            // also no tabs.
            bar.setVisibility(View.GONE);
            if (getActivity() == null) {
                return;
            }
            String dealResult = NetDataDealUtils.dealResult(getActivity(),
                    result);
            if (dealResult == null) {
                return;
            }
            try {
                JSONArray array = new JSONArray(dealResult);
                // One extra slot for the leading entry; with 3 categories there are 4 tabs, index
                // 0 is "全部" with id "0" and category i goes to index i + 1.
                toolsList = new String[array.length() + 1];
                toolsIDList = new String[array.length() + 1];
                toolsList[0] = "全部";
                toolsIDList[0] = "0";
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // getString throws if a field is missing, which skips showToolsView through
                    // the catch below, so no tabs are shown.
                    toolsList[i + 1] = object.getString("category_name");
                    toolsIDList[i + 1] = object.getString("category_id");
                }
                showToolsView();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * ViewPager适配器
     * 
     * 
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new Fragment_course_item_list given its category id as "id";
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
            // position yet.
            Fragment fragment = new Fragment_course_item_list();
            Bundle bundle = new Bundle();
            bundle.putString("id", toolsIDList[position]);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per label, so pages and tabs share the same indices.
            return toolsList.length;
        }

    }

}
