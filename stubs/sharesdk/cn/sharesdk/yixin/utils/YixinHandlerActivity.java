package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the share SDK's Yixin callback screen: it hands a message to
 * onReceiveMessageFromYX and closes.
 */
public abstract class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onReceiveMessageFromYX(new YXMessage());
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage message);
}
