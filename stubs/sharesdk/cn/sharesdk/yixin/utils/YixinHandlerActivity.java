package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the share SDK's Yixin callback screen: it hands the message the intent carries to
 * onReceiveMessageFromYX and closes.
 */
public abstract class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		YXMessage message = new YXMessage();
		message.title = intent.getStringExtra("title");
		message.description = intent.getStringExtra("description");
		onReceiveMessageFromYX(message);
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage message);
}
