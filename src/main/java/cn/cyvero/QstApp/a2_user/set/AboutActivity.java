/*
 * Displays the About page by loading a fixed server URL into the layout's WebView, with no local
 * content or response handling.
 */
package cn.cyvero.QstApp.a2_user.set;

import android.os.Bundle;
import android.webkit.WebView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;

public class AboutActivity extends BaseTitleActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTopText("关于我们");
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl("http://api.example/mobile_api/v1/system/about");
	}

}
