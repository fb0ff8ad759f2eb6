/*
 * Hosts the three-tab main screen. onCreate registers the home, course and user tabs on a TabHost,
 * and the tab buttons switch tabs by tag. setCourse lets other code jump to the course tab, and a
 * back press must be repeated within two seconds before the activity finishes.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import cn.cyvero.QstApp.base.BaseFragmentActivity;
import cn.cyvero.QstApp.utils.NetworkHandle;

public class MainActivity extends BaseFragmentActivity {

	private TabHost tabHost;
	private long exitTime = 0;
	
	public RadioButton courseBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		// 绑定功能模块
		courseBtn = (RadioButton) findViewById(R.id.tab_course);
		// 设置布局
		tabHost.setup();
		// 设置每个tab的名称和内容布局
		tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator("tab_home")
				.setContent(R.id.tab_home_fragment));
		tabHost.addTab(tabHost.newTabSpec("tab_course")
				.setIndicator("tab_course")
				.setContent(R.id.tab_course_fragment));
		tabHost.addTab(tabHost.newTabSpec("tab_user")
				.setIndicator("tab_user")
				.setContent(R.id.tab_user_fragment));

		// 监测网络情况
		NetworkHandle.testNet(this);
	}

	// tab点击事件
	public void onTabClick(View v) {
		// The tags here must match the ones given to newTabSpec in onCreate.
		switch (v.getId()) {
		case R.id.tab_home:
			tabHost.setCurrentTabByTag("tab_home");
			break;
		case R.id.tab_course:
			tabHost.setCurrentTabByTag("tab_course");
			break;
		case R.id.tab_user:
			tabHost.setCurrentTabByTag("tab_user");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the course button as well as switching the tab, so the button row matches the shown
	 * tab when the switch comes from code rather than from a tap.
	 */
	public void setCourse() {
		courseBtn.setChecked(true);
		tabHost.setCurrentTabByTag("tab_course");
	}

	// 双击退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// getRepeatCount() == 0 ignores the repeats sent while the key is held, so holding back
		// counts as one press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitApp();
		}
		return false;

	}

	private void exitApp() {
		// exitTime starts at 0, so the first back press always shows the toast. For example, a
		// second press 1500 ms later finishes, while one 2500 ms later shows the toast again and
		// restarts the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
