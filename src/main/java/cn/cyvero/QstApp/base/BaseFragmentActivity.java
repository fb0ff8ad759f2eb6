/*
 * FragmentActivity base that adds a short toast helper for messages, as BaseActivity does.
 */
package cn.cyvero.QstApp.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseFragmentActivity extends FragmentActivity {

	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
