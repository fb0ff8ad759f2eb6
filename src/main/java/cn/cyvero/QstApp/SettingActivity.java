/*
 * Settings screen with four clickable rows. The about and feedback rows each start their own
 * activity, and the update row runs UpdateManager.checkUpdate. The clear-cache row asks for
 * confirmation through MyAlertDialog before AppManager clears the cache. onCreate also asks a
 * separate UpdateManager whether onlycheckUpdate reports true, and shows the hint view only then.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.dialog.MyAlertDialog;
import cn.cyvero.QstApp.update.UpdateManager;

import com.evralin.tools.app.AppManager;

/**
 * 设置
 */
public class SettingActivity extends BaseTitleActivity implements
		View.OnClickListener {

	// 关于、意见反馈、版本更新、清空缓存
	private RelativeLayout aboutRv, feedbackRv, updateRv, clearRv;
	/**
	 * Shared by the about and feedback branches; each click overwrites it with a new Intent.
	 */
	private Intent intent;
	private RelativeLayout hintLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		setTopTxt("设置");
		// init must run before the update check, because it looks up hintLayout, which the check
		// then shows or hides.
		init();
		UpdateManager updateManager = new UpdateManager(SettingActivity.this);
		boolean isOnlyCheckUpdate = updateManager
				.onlycheckUpdate();
		if (isOnlyCheckUpdate) {
			hintLayout.setVisibility(View.VISIBLE);
		} else {
			hintLayout.setVisibility(View.GONE);
		}
	}

	private void init() {
		hintLayout = (RelativeLayout) findViewById(R.id.hint_set);
		hintLayout.setVisibility(View.GONE);
		aboutRv = (RelativeLayout) findViewById(R.id.about_rv);
		feedbackRv = (RelativeLayout) findViewById(R.id.feedback_rv);
		updateRv = (RelativeLayout) findViewById(R.id.update_rv);
		clearRv = (RelativeLayout) findViewById(R.id.clear_rv);

		aboutRv.setOnClickListener(this);
		feedbackRv.setOnClickListener(this);
		updateRv.setOnClickListener(this);
		clearRv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_rv: // 关于
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_rv: // 意见反馈
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.update_rv: // 版本更新
			UpdateManager updateManager = new UpdateManager(SettingActivity.this);
			updateManager.checkUpdate();
			break;
		case R.id.clear_rv: // 清除缓存
			MyAlertDialog.show("温馨提示", "确认清除缓存？",
					SettingActivity.this, true, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                // Runs only when the dialog's confirm button is pressed; the success toast is
                // shown right after clearCache returns, without checking any result.
                AppManager.getAppManager().clearCache(SettingActivity.this);
                Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
            }
					});
			break;
		}
	}

}
