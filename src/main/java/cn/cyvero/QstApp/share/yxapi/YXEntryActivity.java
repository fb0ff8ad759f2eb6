/*
 * Receives messages returned from Yixin through the ShareSDK handler activity; the callback body
 * is empty.
 */
package cn.cyvero.QstApp.share.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
