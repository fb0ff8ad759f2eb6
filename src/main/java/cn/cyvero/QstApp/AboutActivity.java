/*
 * Shows the about page in a web view that reports its loading state through a bound loading view.
 * The same endpoint is loaded on create and again whenever the loading view asks for a retry. Web
 * view timers follow the activity, paused in onPause and resumed in onResume.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.cyvero.QstApp.base.BaseTitleActivity;

import com.evralin.tools.view.webview.BaseWebView;
import com.evralin.tools.view.webview.SAsyncLoadingView;

/**
 * @ClassName: AboutActivity
 * @Description: 关于我们
 */
public class AboutActivity extends BaseTitleActivity {

    private BaseWebView webView;
    private SAsyncLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_vebview_layout);
        setTopTxt("关于我们");

        webView = (BaseWebView) findViewById(R.id.webView);
        loadingView = (SAsyncLoadingView) findViewById(R.id.loading_sv);
        // The binding comes before the first loadUrl so the loading view can track that first
        // load.
        webView.bindAsyncLoadingView(loadingView);
        loadingView.setOnLoadingListener(new SAsyncLoadingView.OnLoadingListener() {
            @Override
            public void onLoading() {
                // Retry path: the loading view calls this listener, which requests the same page
                // again.
                webView.loadUrl("http://www.course-platform.example/mobile_api/v1/system/about");
            }
        });
        webView.loadUrl("http://www.course-platform.example/mobile_api/v1/system/about");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with resumeTimers in onResume. Without that pairing the timers would stay paused
        // after the user returns.
        webView.pauseTimers();
        if (isFinishing()) {
            webView.loadUrl("http://www.course-platform.example/mobile_api/v1/system/about");
            // When finishing, the layout is swapped for an empty frame, which detaches the web
            // view from the window.
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
    }
}
