/*
 * Shows the signed-in user's name and avatar, an update hint, and a menu that opens the profile,
 * settings, course, discussion and note screens. onCreateView fills the header from the session
 * stored through SharedPrefUtil. onClick routes each menu item, sending the user to LoginActivity
 * when the session has no access token. Screens started with TO_LOGIN_CODE come back through
 * onActivityResult, which reloads the header from the session so that a fresh login shows up
 * without rebuilding the fragment.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvero.QstApp.LoginActivity;
import cn.cyvero.QstApp.MyCourseActivity1;
import cn.cyvero.QstApp.MyDiscussActivity;
import cn.cyvero.QstApp.MyNoteActivity;
import cn.cyvero.QstApp.ProfileActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.SettingActivity;
import cn.cyvero.QstApp.base.BaseFragment;
import cn.cyvero.QstApp.model.Profile;
import cn.cyvero.QstApp.update.UpdateManager;
import cn.cyvero.QstApp.utils.DFinalBitmap;
import cn.cyvero.QstApp.utils.SharedPrefUtil;

import com.evralin.tools.utils.StringUtils;

/**
 * 
 * 项目名称：QstApp
 * 类名称：MyselfFragment
 * 类描述：我的界面
 */

public class MyselfFragment extends BaseFragment implements View.OnClickListener {
	private ImageView settingImg;
	private Intent intent;
	private LinearLayout profileIv, noteLv, classLv, cacheLv, discussLv;
	private Profile profile;
	private ImageView headImg;
	private TextView nameTxt;
	private RelativeLayout hintLayout;
	/**
	 * Request code shared by the login and profile launches, so onActivityResult treats both alike
	 * and refreshes the header whenever either returns RESULT_OK.
	 */
	private final int TO_LOGIN_CODE = 8795; // 加入登陆回调的值
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.myself_layout, null);
		init(view);
		
		// The hint row stays visible only while onlycheckUpdate reports an available update; init
		// hides it first, so a false result leaves it hidden.
		UpdateManager manager= new UpdateManager(getActivity());
		if(manager.onlycheckUpdate()){
			hintLayout.setVisibility(View.VISIBLE);
		}else{
			hintLayout.setVisibility(View.GONE);
		}
		
		// A non-blank access token is taken as a signed-in session; otherwise the header keeps
		// whatever the layout defines, and the default avatar drawable is used only as the
		// loader's placeholder.
		if (StringUtils.isNotBlank(SharedPrefUtil
				.getSessionAccessToken(getActivity()))) {
			headImg.setTag(SharedPrefUtil.getSessionAvatar(getActivity()));
			nameTxt.setText(SharedPrefUtil.getSessionName(getActivity()));
			DFinalBitmap.getAInstance(R.drawable.user_head_default).display(headImg,
					SharedPrefUtil.getSessionAvatar(getActivity()));
		}
		return view;
	}

	/**
	 * Must run before anything touches the view fields, since onCreateView and onClick read them
	 * right after inflation.
	 */
	private void init(View view) {
		hintLayout = (RelativeLayout) view.findViewById(R.id.hint);
		hintLayout.setVisibility(View.GONE);
		settingImg = (ImageView) view.findViewById(R.id.setting_img);
		profileIv = (LinearLayout) view.findViewById(R.id.profile_layout);
		noteLv = (LinearLayout) view.findViewById(R.id.note_lv);
		classLv = (LinearLayout) view.findViewById(R.id.class_lv);
		cacheLv = (LinearLayout) view.findViewById(R.id.cache_lv);
		discussLv = (LinearLayout) view.findViewById(R.id.discuss_lv);
		headImg = (ImageView) view.findViewById(R.id.head_img);
		nameTxt = (TextView) view.findViewById(R.id.name_txt);

		settingImg.setOnClickListener(this);
		profileIv.setOnClickListener(this);
		noteLv.setOnClickListener(this);
		classLv.setOnClickListener(this);
		cacheLv.setOnClickListener(this);
		discussLv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_layout:
			// Signed-in users go to ProfileActivity and the rest go to LoginActivity, both for
			// result, so a changed name or avatar, or a new login, is redrawn on return.
			if (StringUtils.isNotBlank(SharedPrefUtil
					.getSessionAccessToken(getActivity()))) {
				intent = new Intent(getActivity(), ProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("profile", profile);
				intent.putExtras(bundle);
				startActivityForResult(intent, TO_LOGIN_CODE);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, TO_LOGIN_CODE);
			}

			break;
		case R.id.setting_img:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		// The course, discussion and note entries share one rule: start the screen directly when a
		// token exists, otherwise start login for result so the header updates once the user signs
		// in.
		case R.id.class_lv:
			if (StringUtils.isNotBlank(SharedPrefUtil
					.getSessionAccessToken(getActivity()))) {
				intent = new Intent(getActivity(), MyCourseActivity1.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, TO_LOGIN_CODE);
			}
			break;
		case R.id.discuss_lv:
			if (StringUtils.isNotBlank(SharedPrefUtil
					.getSessionAccessToken(getActivity()))) {
				intent = new Intent(getActivity(), MyDiscussActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, TO_LOGIN_CODE);
			}
			break;
		case R.id.note_lv:
			if (StringUtils.isNotBlank(SharedPrefUtil
					.getSessionAccessToken(getActivity()))) {
				intent = new Intent(getActivity(), MyNoteActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, TO_LOGIN_CODE);
			}
			break;

		// Placeholder entry: it only shows a short toast and opens nothing.
		case R.id.cache_lv:
			Toast.makeText(getActivity(), "功能暂没开放", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TO_LOGIN_CODE:
			// Any other result, such as a cancelled login, leaves the header unchanged.
			if (resultCode == getActivity().RESULT_OK) {
				nameTxt.setText(SharedPrefUtil.getSessionName(getActivity()));
				if (StringUtils.isNotBlank(SharedPrefUtil
						.getSessionAvatar(getActivity()))) {
					headImg.setTag(SharedPrefUtil
							.getSessionAvatar(getActivity()));
					DFinalBitmap.getAInstance(R.drawable.user_head_default).display(headImg,
							SharedPrefUtil.getSessionAvatar(getActivity()));
				} else {
					// A session without an avatar URL resets the image so that a previous user's
					// picture is not left showing.
					headImg.setImageResource(R.drawable.user_head_default);
				}
			}
			break;
		}
		// Called for every request code, so codes this fragment does not handle still reach the
		// base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
}
