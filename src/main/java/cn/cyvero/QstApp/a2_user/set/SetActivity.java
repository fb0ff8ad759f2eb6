/*
 * Settings screen offering cache clearing, an update check, feedback and an about page. An update
 * check starts on creation and records its outcome in versionResult and apkUrl. Tapping the update
 * row reuses that outcome, or reruns the check behind a progress dialog if no result has arrived.
 * The shared dialog field doubles as a flag: the check task offers the download only when it is
 * set. So the automatic check at creation only reveals the new-version marker.
 */
package cn.cyvero.QstApp.a2_user.set;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.cyvero.QstApp.Constant;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.FileHandle;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.GeneralHintDialog;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseTitleActivity
{
	/**
	 * 0：已是最新版本
	 * 1：有新版本
	 * -1：请求失败
	 */
	private int versionResult = -1;
	/**
	 * Download link read from the version response; it is set only when a newer version is found,
	 * and showNewVersion reads it.
	 */
	private String apkUrl;
	/**
	 * Progress dialog for a check the user started; non-null only while that check runs.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		setTopText("设置");
		new LoadVersionTask().execute();
	}
	
	public void onItemClick(View v)
	{
		switch(v.getId())
		{
		case R.id.clear_layout:
		{
			clearCache();
			break;
		}
		case R.id.update_layout:
		{
			// With no result yet, a new check runs only if the network test passes. versionResult
			// stays -1, so the branches below do nothing and the task's completion decides what
			// the user sees.
			if(versionResult == -1)
			{
				if(NetworkHandle.testNet(this))
				{
					dialog = NetworkHandle.getProgressDialog(this, "正在检测...");
					dialog.show();
					new LoadVersionTask().execute();
				}
			}
			if(versionResult == 0)
			{
				showMessage("当前已是最新版本");
			}else if(versionResult == 1){
				
				showNewVersion();
			}
			break;
		}
		case R.id.feedback_layout:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.about_layout:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			break;
		}
	}
	
	private void clearCache()
	{
		GeneralHintDialog dialog = new GeneralHintDialog(this, "确定清空缓存？");
		dialog.setSureListener(new GeneralHintDialog.GeneralSureListener()
		{
			@Override
			public void onClick()
			{
				// Deletion starts only after the user confirms.
				new ClearCacheTask().execute();
			}
		});
		dialog.show();
	}
	
	private void showNewVersion()
	{
		GeneralHintDialog dialog = new GeneralHintDialog(this, "发现新版本，是否立即下载更新？");
		dialog.setSureListener(new GeneralHintDialog.GeneralSureListener()
		{
			@Override
			public void onClick()
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(apkUrl));
				startActivity(intent);
			}
		});
		dialog.show();
	}
	
	private int getVersionCode()
	{
		// Value returned if the package lookup fails.
		int versionCode = 6;
		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		}catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	private class LoadVersionTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			String url = "http://api.example/mobile_api/v1/system/update_apk";
			String result = NetworkHandle.requestByGet(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				JSONObject obj = new JSONObject(result);
				// Example: a server version_number of 12 against a local versionCode of 11 sets
				// versionResult to 1 and stores apk_url; an equal or lower number sets 0.
				int newVersion= obj.getInt("version_number");
				int localVersion = getVersionCode();
				//有新版本
				if(newVersion > localVersion)
				{
					versionResult = 1;
					apkUrl = obj.getString("apk_url");
					findViewById(R.id.set_new_version_text).setVisibility(View.VISIBLE);
				}else{
					versionResult = 0;
				}
				
				if(dialog != null)
				{
					dialog.cancel();
					dialog = null;
					if(versionResult == 1)
					{
						showNewVersion();
					}
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
				// On a parse failure versionResult keeps its previous value, so a later tap on the
				// update row retries while it is still -1.
				if(dialog != null)
				{
					dialog.cancel();
					dialog = null;
				}
			}
		}
		
	}
	
	private class ClearCacheTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Separate from the activity's dialog field, so clearing the cache never changes the
		 * version-check state.
		 */
		private GeneralProgressDialog dialog;
		
		@Override
		protected void onPreExecute()
		{
			dialog = new GeneralProgressDialog(SetActivity.this);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			FileHandle.deleteFolderFile(Constant.SDFILE_PATH, false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			dialog.cancel();
			showMessage("缓存清除完成");
		}
		
	}
}
