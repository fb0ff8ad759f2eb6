/*
 * Activity base that adds short and long toast helpers, each showing a message over this activity.
 */
package cn.cyvero.QstApp.base;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessageLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
