/*
 * Handler that drops every message, bound to the calling thread's looper or to a given one.
 */
package cn.cyvero.QstApp.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MyHandler extends Handler {

	public MyHandler() {
		super();
	}

	public MyHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {

	}
}
