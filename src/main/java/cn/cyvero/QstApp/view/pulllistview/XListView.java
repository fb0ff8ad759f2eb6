/*
 * Adds a pull-down header and a load-more footer to a ListView and reports both to an
 * IXListViewListener. While the list is at its top, touch moves grow the header by the finger's
 * travel divided by 1.8. Releasing past the refresh height starts a refresh; releasing below it
 * closes the header. A tap on the footer, or a scroll that comes to rest on the last row, starts a
 * load and first records the item count. The caller ends a refresh by passing a new adapter to
 * setAdapter and ends a load with notifyDataSetChanged, which shows the footer again only if the
 * page added items.
 */
package cn.cyvero.QstApp.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;

/**
 * A list that is pulled down to refresh and loads more through its footer, at the footer's tap or
 * when a scroll stops on it. The header sits at position 0, so the items start at position 1.
 * isPageOne tells the result of which of the two a caller is handling: false only while a further
 * page is being loaded.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 下拉超过这个高度(dp)松开即刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;

	/**
	 * With no listener set, neither a refresh nor a load starts.
	 */
	private IXListViewListener listener;
	/**
	 * Its layout height is the pull distance; 0 hides the header.
	 */
	private View headerContent;
	private TextView headerHint;
	private View headerProgress;
	private View footer;
	private View footerContent;
	private TextView footerHint;
	private boolean pageOne = true;
	/**
	 * These two flags stop a second request from starting while one is out. A load also waits
	 * until a refresh has finished.
	 */
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * Number of the caller's items, not counting header and footer rows, when the last load
	 * started.
	 */
	private int countBeforeLoad;
	/**
	 * Raw Y of the last touch event, used to measure the step between moves.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Added before any adapter is set and not selectable, so it stays row 0.
		addHeaderView(header, null, false);
		// Only inflated here; setAdapter adds it to the list.
		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * True unless the result being handled is a further page.
	 */
	public boolean isPageOne() {
		return pageOne;
	}

	public void setPageOne() {
		pageOne = true;
	}

	/**
	 * Refreshes as a pull does.
	 */
	public void setRefresh() {
		// Opens the header to the refresh height so it looks as it does after a pull.
		setHeaderHeight(dp(REFRESH_HEIGHT_DP));
		startRefresh();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, however many adapters are set.
		if (getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
		// A new adapter is taken as the answer to a refresh, so the header closes and any load is
		// forgotten.
		stopRefresh();
		loading = false;
		// A null or empty adapter hides the footer, since there is nothing to page beyond.
		showFooter(adapter != null && adapter.getCount() > 0);
	}

	/**
	 * Shows the page appended to the adapter's list; the footer goes when it brought nothing. The
	 * load is over, so the next answer is page one unless another load starts.
	 */
	public void notifyDataSetChanged(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
		loading = false;
		pageOne = true;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		// If the load grew the list, the footer stays: 20 items before and 24 after keeps it. With
		// 20 and 20 it goes, which ends paging.
		showFooter(adapter.getCount() > countBeforeLoad);
	}

	private void showFooter(boolean show) {
		footerContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void startRefresh() {
		// A second pull during a refresh, or any pull with no listener, is ignored.
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		pageOne = true;
		headerHint.setText(R.string.xlistview_header_hint_loading);
		headerProgress.setVisibility(View.VISIBLE);
		listener.onRefresh();
	}

	private void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	private void startLoadMore() {
		if (loading || refreshing || listener == null || getAdapter() == null) {
			return;
		}
		loading = true;
		pageOne = false;
		// getAdapter here counts header and footer rows, so they are taken off: 22 rows with one
		// header and one footer give 20.
		countBeforeLoad = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		footerHint.setText(R.string.xlistview_header_hint_loading);
		listener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		// Kept at 0 or more, because an upward drag can give a negative height.
		headerContent.getLayoutParams().height = Math.max(height, 0);
		headerContent.requestLayout();
	}

	private int dp(int value) {
		// Converts dp to pixels with rounding: 60 dp at density 2.0 gives 120.5, which truncates
		// to 120.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			// Acts only at the top of the list and not during a refresh, when the header is
			// already open or the move is downwards. An upward drag on an open header shrinks it.
			if (!refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Damped by 1.8: a 180-pixel move adds 100 pixels.
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				headerHint.setText(headerContent.getLayoutParams().height > dp(REFRESH_HEIGHT_DP)
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// Consumed so the list does not scroll while the header follows the finger.
				return true;
			}
			break;
		// Up, cancel and any other action end the gesture. Past the refresh height it refreshes;
		// below it the header closes.
		default:
			if (!refreshing && headerContent.getLayoutParams().height > dp(REFRESH_HEIGHT_DP)) {
				startRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Needs a visible footer, so an empty or finished list never asks for more. getCount
		// includes header and footer, so the last position is the footer row.
		if (scrollState == SCROLL_STATE_IDLE && footerContent.getVisibility() == View.VISIBLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
