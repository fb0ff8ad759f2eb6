/*
 * Shows the signed-in user's profile and handles logout. On creation a background task posts to
 * the profile endpoint. If dealResult returns data, it is parsed as JSON to fill the avatar, name,
 * sex and email views. Logout posts to the logout endpoint, then clears the stored user and closes
 * the screen.
 */
package cn.cyvero.QstApp.a2_user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseTitleActivity
{
	private ImageView iconView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		setTopText("个人资料");
		iconView = (ImageView) findViewById(R.id.head_img);
		new LoadInfoTask().execute();
	}
	
	public void onLogoutClick(View v)
	{
		new LogoutTask().execute();
	}
	
	private class LoadInfoTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			// Empty key and value arrays mean the request carries no form fields.
			String result = NetworkHandle.requestBypost("/account/profile", new String[]{}, new String[]{});
			
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String data = NetDataDealUtils.dealResult(UserInfoActivity.this, result);
			if(data != null)
			{
				try
				{
					JSONObject obj = new JSONObject(data);
					String icon = obj.getString("user_avatar");
					// An empty avatar value skips the loader, so the image view keeps what the
					// layout set; otherwise the default drawable is passed to the loader along
					// with the URL.
					if(!icon.equals(""))
					{
						AsyncImgLoader.getInstance().loadDrawable(icon, iconView, R.drawable.icon_user_avatar_default);
					}
					
					((TextView)findViewById(R.id.name_text)).setText(obj.getString("full_name"));
					((TextView)findViewById(R.id.sex_text)).setText(obj.getString("sex"));
					((TextView)findViewById(R.id.email_text)).setText(obj.getString("email"));
				}catch(JSONException e)
				{
					// getString throws on a missing key, so one absent field stops the remaining
					// views from being filled, and the error is only logged.
					e.printStackTrace();
				}
				
			}
		}
		
	}
	
	private class LogoutTask extends AsyncTask<Void, Void, String>
	{

		@Override
		protected String doInBackground(Void... params)
		{
			String result = NetworkHandle.requestBypost("/account/logout", new String[]{}, new String[]{});
			return result;
		}

		/**
		 * The stored user is cleared only once the request, which sends its token, is done.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			// The result is ignored: storage is cleared and the screen closed whether or not the
			// logout request succeeded.
			SPUtils.clearUserInfo();
			finish();
		}
		
	}
}
