/*
 * Shows the signed-in user's profile and offers logout. The avatar cached in shared preferences
 * appears first. A GET to /account/profile then replaces it and fills in the name and sex. Logout
 * sends a GET to /account/logout and, once that succeeds, clears the session preferences and
 * closes with RESULT_OK.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvero.QstApp.app.AppConfig;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Profile;
import cn.cyvero.QstApp.utils.DFinalBitmap;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.utils.SharedPrefUtil;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class ProfileActivity extends BaseTitleActivity  {
	
	private Profile profile;
	
	private Button logoutBtn;
	private ImageView headImg;
	private TextView nameTxt;
	private TextView sexTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);
		setTopTxt("个人资料");
		// init must run first because getValue's callback writes into the views that init looks
		// up.
		init();
		getValue();
	}
	
	private void init(){
		
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		headImg = (ImageView) findViewById(R.id.head_img);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		sexTxt = (TextView) findViewById(R.id.sex_txt);
		
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logout();
			}
		});
	}
	
	private void getValue(){
		final JSONObject jsonObject= new JSONObject();
		String avatar = SharedPrefUtil.getSessionAvatar(ProfileActivity.this);
		// A cached avatar is shown early only if it is not blank; otherwise the view keeps its
		// layout image until the server replies.
		if(StringUtils.isNotBlank(avatar)){
			DFinalBitmap.getAInstance(R.drawable.user_head_default).display(headImg, avatar);
		}
		DFinalHttp.getDInstance().get(AppConfig.URL + "/account/profile", jsonObject, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// Only onSuccess is overridden here, so a failed request or an unparsable body
				// leaves the cached values on screen.
				profile = JsonUtils.getJson(Profile.class, s);
				if(profile!=null){
					headImg.setTag(profile.getUser_avatar());
					DFinalBitmap.getAInstance(R.drawable.home_series_default).display(headImg,profile.getUser_avatar());
					nameTxt.setText(profile.getUser_name());
					sexTxt.setText(profile.getSex());
				}
			}

		});
	}
	
	private void logout(){
		final JSONObject jsonObject= new JSONObject();
		DFinalHttp.getDInstance().get(AppConfig.URL + "/account/logout", jsonObject, new AjaxCallBack<String>(){

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// The session is cleared only after the server confirms logout; if that request
				// fails, the user stays signed in and the screen stays open.
				SharedPrefUtil.clearSharedPrefData(ProfileActivity.this, AppConfig.SESSION_SHARED_PREF);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
}
