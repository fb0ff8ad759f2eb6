/*
 * Drop-down menu that lays out names in a grid and shows it under an anchor view as soon as it is
 * constructed. The entry at the current index is drawn highlighted. Tapping an entry passes the
 * tapped view, whose id is the entry's position, to the listener from setOnTextClickListener. A
 * touch on the grid that no entry takes dismisses the popup, which then calls the dismiss listener
 * given to the constructor.
 */
package cn.cyvero.QstApp.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyvero.QstApp.R;

public class MenuPopupWindow {

	private GridView gridView;
	
	private String[] names;

	private Resources resources;
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted entry; a value outside 0 to names.length - 1 highlights none.
	 */
	private int current;

	private View.OnClickListener textClickListener;
	
	public PopupWindow popupWindow;

	public MenuPopupWindow(Context context, String[] names, int current,
			View asView, PopupWindow.OnDismissListener dismissListener) {
		this.names = names;
		resources = context.getResources();
		inflater = LayoutInflater.from(context);
		this.current = current;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popup_forgment_course_menu, null);
		initGridView(contentView);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// On older platform versions a background drawable is needed for outside touches and back
		// to dismiss the popup.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popup_window_white_bg));
		popupWindow.showAsDropDown(asView);
		popupWindow.setOnDismissListener(dismissListener);

		// Returning false lets every touch continue to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	public void setOnTextClickListener(View.OnClickListener listener) {
		this.textClickListener = listener;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShow() {
		return popupWindow.isShowing();
	}

	private void initGridView(View v) {
		gridView = (GridView) v.findViewById(R.id.gridView);
		gridView.setAdapter(new GridAdapter());
		// Returns true so the touch is consumed; this runs only for touches no entry TextView
		// took, such as the grid's empty space.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Recycled cells keep their ViewHolder in the tag, so each inflated cell looks up its
			// TextView only once.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.gridview_fragment_course_menu_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Both branches set background and color because a recycled cell may still carry
			// another position's styling.
			if (position == current) {
				viewHolder.name
						.setBackgroundResource(R.drawable.menu_item_text_bg_p);
				viewHolder.name.setTextColor(resources
						.getColor(R.color.white));
			} else {
				viewHolder.name
						.setBackgroundResource(R.drawable.menu_item_text_bg);
				viewHolder.name.setTextColor(resources
						.getColor(R.color.general_black_text_color));
			}
			viewHolder.name.setText(names[position]);
			// The item position is passed to the click listener as the view id
			viewHolder.name.setId(position);
			viewHolder.name.setOnClickListener(textClick);
			return convertView;
		}

		private class ViewHolder {
			private TextView name;
		}
	}

	private View.OnClickListener textClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener from setOnTextClickListener must be set before any entry is tapped.
			textClickListener.onClick(v);
		}
	};
}
