/*
 * Links page JavaScript to the app. The constructor registers this object on the WebView under the
 * name android, so scripts can call its annotated methods to show a toast, open the dialer, camera
 * or image picker, request navigation and exchange data. Data comes back in two steps:
 * get_app_data makes the page run its to_app_data() function, and a string passed to
 * android.to_app_data goes to ToAppDataCallBack. Navigation strings go to RedictCallBack. Either
 * callback may be null, and the matching call is then ignored.
 */
package com.evralin.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

public class WebViewJsUtils {

    /*
     * 根据app提供的注册转向调用
     */
    public static interface RedictCallBack {
        // 获得json信息,进行处理
        void onRedict(Context context, String redictJsonStr);
    }

    public interface ToAppDataCallBack {
        void onSuccess(String redictJsonStr);
    }

    private WebView webView;
    private RedictCallBack doAction;
    private ToAppDataCallBack callback;
    private Context context;

    public WebViewJsUtils(WebView webview, ToAppDataCallBack callback,
                          RedictCallBack doAction) {
        // The WebView's own context is used for toasts and for starting activities.
        this.context = webview.getContext();
        this.webView = webview;
        this.callback = callback;
        this.doAction = doAction;
        webview.addJavascriptInterface(this, "android"); // 把本类的一个实例添加到js的全局对象window中
    }
    /**
     * Only methods annotated with JavascriptInterface can be called from script.
     */
    @JavascriptInterface
    public void alert(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /*
     * 页面跳转实现
     */
    @JavascriptInterface
    public void app_open(String action) {
        if (doAction != null) {
            doAction.onRedict(context, action);
        }
    }

    @JavascriptInterface
    public void app_call(String phone) {

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phone, null));
        // NEW_TASK lets startActivity work even when the WebView's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void app_camera() {

        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The intent is started without requesting a result, so the captured image never comes
        // back to this class.
        context.startActivity(getImageByCamera);
    }

    @JavascriptInterface
    public void app_photo() {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/*");
        context.startActivity(Intent.createChooser(getImage, "Select Picture"));

    }

    /*
     * 获得js数据
     */
    @JavascriptInterface
    public void get_app_data() {
        // Bridge methods are called off the UI thread, so loadUrl is posted to the WebView's
        // thread.
        webView.post(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:to_app_data()");
            }
        });
    }

    @JavascriptInterface
    public void to_app_data(String map) {
        if (callback != null) {
            callback.onSuccess(map);
        }
    }
}
