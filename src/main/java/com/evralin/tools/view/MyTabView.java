/*
 * A horizontally scrolling strip of text tabs, each a third of the screen wide. setup adds one
 * TextView per title and styles the first as selected. A tap, or an outside call to chooseTab,
 * records the position and posts a message. The handler then restyles every tab, scrolls the strip
 * and reports the position to the listener.
 */
package com.evralin.tools.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralin.tools.R;
import com.evralin.tools.inter.MyTabChooseListener;
import com.evralin.tools.utils.SScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于切换View的Tab
 */
public class MyTabView extends HorizontalScrollView {
	private LinearLayout linearLayout;
	private static final int topTabDpHeight = 45;
	public int topTabPxHeight;// 最上面的TAB高度
	/**
	 * Example: on a 1080 px wide screen each tab is 360 px, so three tabs fill the width.
	 */
	public int topTextPxWidth = SScreen.getInstance().widthPx / 3;// 最上面每个TAB的宽度
	public List<TextView> textViewList = new ArrayList<TextView>();
	public MyTabChooseListener myTabChooseListener;// 监听选择标签的
	public int choosePosition;// 当前被选择的标签位置

	public MyTabView(Context context, MyTabChooseListener myTabChooseListener) {
		super(context);
		this.myTabChooseListener = myTabChooseListener;
		init();
	}

	public void init() {
		this.setHorizontalScrollBarEnabled(false);
		topTabPxHeight = SScreen.getInstance().dpToPx(topTabDpHeight);
		linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(linearLayout, params);
	}

	/**
	 * 装载标签数据
	 * 
	 * @param titleList
	 */
	public void setup(List<String> titleList) {
		Context context = getContext();
		for (int i = 0; i < titleList.size(); i++) {
			TextView tv = new TextView(context);
			tv.setHeight(topTabPxHeight);
			tv.setWidth(topTextPxWidth);
			tv.setGravity(Gravity.CENTER);
			tv.setText(titleList.get(i));
			tv.setTextSize(18);
			if (i == 0) {
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_focus));
				tv.setTextColor(getResources().getColor(R.color.green));
			} else {
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_normal));
				tv.setTextColor(getResources().getColor(R.color.text_color));
			}
			textViewList.add(tv);
			// Each click listener keeps its loop index, which matches the tab's place in
			// textViewList.
			tv.setOnClickListener(new MyTabOnCLickListener(i));
			linearLayout.addView(tv);
		}
	}

	/**
	 * 点击标签事件监听
	 */
	class MyTabOnCLickListener implements OnClickListener {
		private int position;

		public MyTabOnCLickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			chooseTab(position);
		}
	}

	/**
	 * 选择某个标签
	 * 
	 * @param position
	 */
	public void chooseTab(int position) {
		this.choosePosition = position;
		// Styling and the listener call happen later, when the handler runs on the thread that
		// built this view. choosePosition is read at that point, so quick repeated calls all apply
		// the latest position.
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (int i = 0; i < textViewList.size(); i++) {
					if (i == choosePosition) {
						textViewList.get(i).setBackgroundDrawable(
								getContext().getResources().getDrawable(R.drawable.border_focus));
						textViewList.get(i).setTextColor(getResources().getColor(R.color.green));
					} else {
						textViewList.get(i).setBackgroundDrawable(
								getContext().getResources().getDrawable(R.drawable.border_normal));
						textViewList.get(i).setTextColor(getResources().getColor(R.color.text_color));
					}
				}
				// Puts the tab before the chosen one at the left edge: with 360 px tabs, position
				// 3 scrolls to 720, and position 0 gives -360, which HorizontalScrollView clamps
				// to 0.
				scrollTo(topTextPxWidth * (choosePosition - 1), 0);// 滚动
				// 通知选择了哪个标签
				myTabChooseListener.choose(choosePosition);
				break;
			}
		}
	};
}
