/*
 * Layers three children in one frame (a progress hint, a failure hint and a single content view)
 * and switches their visibility by load state. reload shows progress, hides the rest and calls the
 * loading listener. The caller then ends with loadSuccess, which hides both hints and shows
 * content, or loadFailed, which hides progress and shows the failure hint. A tap on the failure
 * hint shows progress again and calls its listener. A hint that is needed but was never set is
 * created with defaults, and any child added through addView becomes the content, at most one.
 */
package com.evralin.tools.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evralin.tools.EvraLin;
import com.evralin.tools.utils.SScreen;

/**
 * <pre>
 * 异步加载内容的控件，里面只能容纳一个子控件!
 * 用法：
 * 使用默认加载效果的异步View:
 *          &lt;com.evralin.tools.view.webview.SAsyncLoadingView
                android:id="@+id/asyncView"
                android:layout_width="match_parent"
                android:layout_height="match_parent"
                layout_behavior="@string/appbar_scrolling_view_behavior" &gt;
                &lt;!-- 异步加载的内容放在这里，至少有两层LAYOUT，如下面的LinearLayout,LinearLayout内放具体的内容 --&gt;
                &lt;LinearLayout
                    android:layout_width="match_parent"
                    android:layout_height="match_parent"
                    android:orientation="vertical" &gt;
        
                    &lt;EditText
                        android:layout_width="match_parent"
                        android:layout_height="wrap_content" /&gt;
                &lt;/LinearLayout&gt;
            &lt;/com.evralin.tools.view.webview.SAsyncLoadingView&gt;
 * 
 * 
 * 自己重写加载效果:
 *   &lt;com.evralin.tools.view.webview.SAsyncLoadingView
                android:id="@+id/main_syscAloadingView"
                android:layout_width="match_parent"
                android:layout_height="match_parent" &gt;
                &lt;!--正在加载的布局--&gt;
                &lt;LinearLayout
                    android:id="@+id/layout_progressBar"
                    android:layout_width="match_parent"
                    android:layout_height="match_parent" &gt;
        
                    &lt;ProgressBar
                        android:layout_width="wrap_content"
                        android:layout_height="wrap_content" /&gt;
                    &lt;TextView
                        android:layout_width="wrap_content"
                        android:layout_height="wrap_content"
                        android:text="正在加载..." /&gt;
                &lt;/LinearLayout&gt;
        
                 &lt;TextView
                    android:id="@+id/layout_failed"
                    android:layout_width="match_parent"
                    android:layout_height="match_parent"
                    android:gravity="center"
                    android:text="加载失败，点击重新加载！" /&gt;
            &lt;/com.evralin.tools.view.webview.SAsyncLoadingView&gt;
 * 
 * 
 *------------------------
 *代码中处理逻辑:
 在代码中：
SAsyncLoadingView syscAloadingView=(SAsyncLoadingView) findViewById(R.id.main_syscAloadingView);
//设置正在加载View
       syscAloadingView.setLoadingProgressBar(View.inflate(this, R.layout.progress_loading_layout, null));
//设置加载失败View
      //这里有个注意点，在设置加载失败的View中需要设置下点击重新加载的事件处理。
       syscAloadingView.setLoadFailedView(View.inflate(this, R.layout.loading_failed_layout, null),new OnLoadingListener() {
           @Override
          public void onLoading() {
            syscAloadingView.loadSuccess();
           }
        });
            
//设置内容。
       syscAloadingView.setContent(View.inflate(this, R.layout.activity_main_content, null));
//方法设置默认正在加载效果和失败加载点击的监听
       syscAloadingView.setDefaultHintViews(new OnLoadingListener() {
          public void onLoading() {
            syscAloadingView.loadSuccess();
            }
            });
//开始加载数据,根据返回的数据情况判断加载是否成功。      
syscAloadingView.reload();
            
</pre>
 * 
 */
public class SAsyncLoadingView extends FrameLayout {

	private View progressView;
	private View loadFailedView;

	/**
	 * 内容布局
	 */
	private View contentView;

	public SAsyncLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			EvraLin.init(context);
		}
		init();
	}

	private void init() {
	}

	public SAsyncLoadingView(Context context) {
		super(context);
		init();
	}

	/**
	 * 根据父类的参数获取帧布局的参数
	 * 
	 * @param viewToWrap
	 * @return
	 */
	private FrameLayout.LayoutParams getFrameLayoutParam(View viewToWrap) {
		// Example: with no params the view gets wrap_content both ways. With another kind, such as
		// LinearLayout params, only width and height carry over, because the static type picks the
		// ViewGroup.LayoutParams constructor. FrameLayout params are returned as they are, so
		// callers change the view's own object.
		ViewGroup.LayoutParams pm = viewToWrap.getLayoutParams();
		FrameLayout.LayoutParams pmFl;
		if (pm == null) {
			pmFl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (!(pm instanceof FrameLayout.LayoutParams)) {
			pmFl = new FrameLayout.LayoutParams(pm);
		} else {
			pmFl = (FrameLayout.LayoutParams) pm;
		}
		return pmFl;
	}

	/**
	 * 设置正在加载的View,
	 * 
	 * @param progressLayout
	 */
	public void setLoadingProgressBar(View progressLayout) {
		if (progressView != null) {
			this.removeView(progressView);
		}
		FrameLayout.LayoutParams pm = getFrameLayoutParam(progressLayout);
		pm.gravity = Gravity.CENTER;
		// Index -1 appends it, so it draws above earlier children; super.addView is used because
		// this class's addView would take it as the content.
		super.addView(progressLayout, -1, pm);
		progressView = progressLayout;
	}

	/**
	 * 设置加载失败的View
	 * 
	 * @param failedView
	 */
	public void setLoadFailedView(View failedView, OnLoadingListener onLoadingListener) {
		if (loadFailedView != null) {
			this.removeView(loadFailedView);
		}
		FrameLayout.LayoutParams pm = getFrameLayoutParam(failedView);
		// Filling the whole frame makes a tap anywhere on it trigger a retry.
		pm.width = ViewGroup.LayoutParams.MATCH_PARENT;
		pm.height = ViewGroup.LayoutParams.MATCH_PARENT;
		failedView.setOnClickListener(new OnFailedViewClickListener(onLoadingListener));
		// Starts hidden; only loadFailed makes it visible.
		failedView.setVisibility(View.INVISIBLE);
		super.addView(failedView, -1, pm);
		loadFailedView = failedView;
		// The same listener is also the one reload calls.
		this.onLoadingListener = onLoadingListener;
	}

	/**
	 * 点击重新加载监听
	 * 
	 * 
	 */
	public interface OnLoadingListener {
		void onLoading();
	}

	/**
	 * May be null, in which case reload only switches the views.
	 */
	private OnLoadingListener onLoadingListener;

	/**
	 * 加载成功状态
	 */
	public void loadSuccess() {
		// Hiding the hints can create the defaults first, so this works before any hint is set,
		// but it throws if no content was set.
		hideProgress();
		hideLoadFailedView();
		showContent();
	}

	/**
	 * 加载失败状态
	 */
	public void loadFailed() {
		// Content visibility is left as it was; after reload it is already hidden.
		hideProgress();
		showLoadFailedView();
	}

	/**
	 * 隐藏加载失败的View
	 */
	private void hideLoadFailedView() {
		// If no failure view was set, the default one is installed first. setDefaultHintViews
		// keeps a progress view that was already set.
		if (loadFailedView == null) {
			setDefaultHintViews(onLoadingListener);
		}
		loadFailedView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示加载失败的View
	 */
	private void showLoadFailedView() {
		if (loadFailedView == null) {
			setDefaultHintViews(onLoadingListener);
		}
		loadFailedView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示正在加载的View
	 */
	private void showProgress() {
		// If no progress view was set, setDefaultHintViews installs the default one, and the
		// default failure view too when that is also missing.
		if (progressView == null) {
			setDefaultHintViews(onLoadingListener);
		}
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏正在加载的View
	 */
	private void hideProgress() {
		if (progressView == null) {
			setDefaultHintViews(onLoadingListener);
		}
		progressView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置点击重新加载监听
	 * 
	 * @param listener
	 */
	public void setOnLoadingListener(OnLoadingListener listener) {
		if (loadFailedView == null) {
			setDefaultHintViews(listener);
		}
		// Both the click on the failure view and reload() use the new listener.
		loadFailedView.setOnClickListener(new OnFailedViewClickListener(listener));
		this.onLoadingListener = listener;
	}

	/**
	 * 点击重新加载
	 * 
	 * 
	 */
	public class OnFailedViewClickListener implements OnClickListener {
		private OnLoadingListener loadingListener;

		public OnFailedViewClickListener(OnLoadingListener listener) {
			this.loadingListener = listener;
		}

		@Override
		public void onClick(View v) {
			// Unlike reload, this leaves the content's visibility unchanged.
			showProgress();// 显示正在加载
			hideLoadFailedView();
			if (loadingListener != null) {
				loadingListener.onLoading();
			}
		}
	}

	/**
	 * 显示内容
	 */
	public void showContent() {
		if (contentView == null) {
			// Thrown when no content has been set, either by code or from layout.
			throw new IllegalStateException("先调用setContent");
		}
		contentView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏Content
	 */
	public void hideContent() {
		if (contentView == null) {
			throw new IllegalStateException("先调用setContent");
		}
		contentView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置默认的正在加载View和加载失败View, for whichever of the two is not set yet.
	 */
	public void setDefaultHintViews(OnLoadingListener onLoadingListener) {
		Context context = getContext();
		// Both default views are built on each call, but each is installed only if its slot is
		// still empty, so views the caller set are kept.
		LinearLayout ll = new LinearLayout(context);
		ll.setGravity(Gravity.CENTER);
		ProgressBar bar = new ProgressBar(context);
		// The spinner is 35 dp square, and the label sits 20 dp to its right.
		int sideLength = SScreen.getInstance().dpToPx(35);
		int padding = SScreen.getInstance().dpToPx(20);
		LinearLayout.LayoutParams pmBar = new LinearLayout.LayoutParams(sideLength, sideLength);
		ll.addView(bar, pmBar);
		TextView tvLoading = new TextView(context);
		tvLoading.setText("加载中,请稍后...");
		tvLoading.setTextSize(17);
		tvLoading.setPadding(padding, 0, 0, 0);
		ll.addView(tvLoading);
		if (progressView == null) {
			setLoadingProgressBar(ll);
		}
		TextView tvLoadFailed = new TextView(context);
		tvLoadFailed.setTextSize(17);
		tvLoadFailed.setGravity(Gravity.CENTER);
		tvLoadFailed.setText("加载失败！请检查网络或点击重新加载！");
		if (loadFailedView == null) {
			setLoadFailedView(tvLoadFailed, onLoadingListener);
		}
	}

	/**
	 * 设置内容
	 * 
	 * @param view
	 */
	public void setContent(View view) {
		this.contentView = view;
		// Content always fills the frame, whatever size its own params asked for.
		FrameLayout.LayoutParams pm = getFrameLayoutParam(view);
		pm.height = ViewGroup.LayoutParams.MATCH_PARENT;
		pm.width = ViewGroup.LayoutParams.MATCH_PARENT;
		super.addView(view, -1, pm);
		// Content starts hidden, so none of it shows until loadSuccess or showContent.
		view.setVisibility(View.INVISIBLE);// 先隐藏内容
	}

	/**
	 * 返回内容
	 * 
	 * @return
	 */
	public View getContent() {
		return contentView;
	}

	/**
	 * 重新加载
	 */
	public void reload() {
		// Views are switched before the listener runs, so a listener that calls loadSuccess or
		// loadFailed at once ends in that state. If no content is set, hideContent throws before
		// the listener is called.
		showProgress();
		hideLoadFailedView();
		hideContent();
		if (onLoadingListener != null) {
			onLoadingListener.onLoading();
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every ViewGroup addView overload ends here, so children inflated from layout become the
		// content and a second child throws. The hint views use super.addView to get past this
		// check.
		if (contentView != null) {
			throw new IllegalStateException("只能有一个子View!");
		} else {
			setContent(child);
		}
	}
}
