/*
 * Shows a web page whose address and title come from the intent extras url and title. The loading
 * view's retry listener reloads the same address.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;

import cn.cyvero.QstApp.base.BaseTitleActivity;

import com.evralin.tools.view.webview.BaseWebView;
import com.evralin.tools.view.webview.SAsyncLoadingView;

/**
 * @ClassName: GeneralWebActivity
 * @Description: 通用网页
 */
public class GeneralWebActivity extends BaseTitleActivity {

    private BaseWebView webView;
    private SAsyncLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_web);
        final String url = this.getIntent().getStringExtra("url");
        setTopText(getIntent().getStringExtra("title"));

        webView = (BaseWebView) findViewById(R.id.webView);
        loadingView = (SAsyncLoadingView) findViewById(R.id.loading_sv);
        webView.bindAsyncLoadingView(loadingView);
        // The same url is loaded on the first pass and again whenever the loading view asks to
        // retry. It is final so that the listener can capture it.
        loadingView.setOnLoadingListener(new SAsyncLoadingView.OnLoadingListener() {
            @Override
            public void onLoading() {
                webView.loadUrl(url);
            }
        });
        webView.loadUrl(url);
    }
}
