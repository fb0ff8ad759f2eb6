/*
 * Ties a WebView's page loads to an SAsyncLoadingView through one WebViewClient. A failed flag
 * links each page's start, error and finish, so a page reports either success or failure.
 */
package com.evralin.tools.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports its page loads to an SAsyncLoadingView.
 */
public class BaseWebView extends WebView {

	public BaseWebView(Context context) {
		super(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The loading view shows its progress while a page loads, the page once it has loaded and its
	 * failure view when it could not.
	 */
	public void bindAsyncLoadingView(final SAsyncLoadingView loadingView) {
		setWebViewClient(new WebViewClient() {
			// Reset at every page start, so an error on one page does not hide the next page's
			// success.
			private boolean failed;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				failed = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				failed = true;
				loadingView.loadFailed();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished also fires after an error, and the flag keeps such a page from
				// being reported as loaded.
				if (!failed) {
					loadingView.loadSuccess();
				}
			}
		});
	}
}
