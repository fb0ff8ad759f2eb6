/*
 * Shows the signed-in user's name and avatar on a profile tab and sends taps on its rows to other
 * screens. onCreateView inflates the layout, and initView keeps the name and avatar views and
 * routes six click targets to onClick. onResume refills the name and avatar from SPUtils each time
 * the tab is shown again, so changes made on other screens appear without rebuilding the view.
 * Most targets first pass through isLogin, which opens the login screen itself and returns false
 * when no token is stored.
 */
package cn.cyvero.QstApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvero.QstApp.Constant;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a2_user.LoginActivity;
import cn.cyvero.QstApp.a2_user.MyCourseActivity;
import cn.cyvero.QstApp.a2_user.MyDiscussActivity;
import cn.cyvero.QstApp.a2_user.MyNoteActivity;
import cn.cyvero.QstApp.a2_user.UserInfoActivity;
import cn.cyvero.QstApp.a2_user.set.SetActivity;
import cn.cyvero.QstApp.utils.AsyncImgLoader;
import cn.cyvero.QstApp.utils.SPUtils;

public class Fragment_tab_user extends Fragment implements View.OnClickListener {
    /**
     * Set in initView, which runs from onCreateView; the fragment lifecycle calls that before
     * onResume, and onResume reads both view fields.
     */
    private TextView name;
    private ImageView icon_avatar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 加载layout
		View v = inflater.inflate(R.layout.fragment_tab_user, null);
		
		//初始化组件
		initView(v);
		
		return v;
	}
	@Override
    public void onResume() {
        super.onResume();
        // 设置用户名
        name.setText(SPUtils.getSPdata(Constant.SP_USER_NAME_KEY, ""));
        // 设置个人头像
        String icon = SPUtils.getSPdata(Constant.SP_USER_AVATAR_KEY, "");
        // An empty stored avatar means none is set. The default image is then set explicitly,
        // which also replaces a picture still shown from an earlier resume.
        if(!icon.equals("")){
        AsyncImgLoader.getInstance().loadDrawable(icon, icon_avatar);
        }else{
            icon_avatar.setImageResource(R.drawable.icon_user_avatar_default);
        }

    }

    private void initView(View v) {
	    // 设置用户名
        name = (TextView) v.findViewById(R.id.name_text);
        
		// 基本信息栏位
		v.findViewById(R.id.usre_info_layout).setOnClickListener(this);
		// 设置
		v.findViewById(R.id.setting_img).setOnClickListener(this);
		// 我的课程
		v.findViewById(R.id.layout_my_course).setOnClickListener(this);
		// 讨论动态...
		v.findViewById(R.id.layout_my_discuss).setOnClickListener(this);
		// 我的笔记
		v.findViewById(R.id.layout_my_note).setOnClickListener(this);
		// 离线缓存
		v.findViewById(R.id.layout_my_cache).setOnClickListener(this);
		// 用户头像
		icon_avatar = (ImageView) v.findViewById(R.id.icon_avatar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When isLogin returns false it has already started LoginActivity, so this case and the
		// other guarded cases skip their own screen.
		case R.id.usre_info_layout:
			// 已登录-转到个人详细资料页
			if(isLogin())
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;
		// Settings is the only row that opens its screen without a login check.
		case R.id.setting_img:
			// 设置
			startActivity(new Intent(getActivity(), SetActivity.class));
			break;
		case R.id.layout_my_course:
			// 我的课程
		    if(isLogin())
			startActivity(new Intent(getActivity(), MyCourseActivity.class));
			break;
		case R.id.layout_my_discuss:
			// 讨论动态...
		    if(isLogin())
			startActivity(new Intent(getActivity(), MyDiscussActivity.class));
			break;
		case R.id.layout_my_note:
			// 我的笔记
		    if(isLogin())
			startActivity(new Intent(getActivity(), MyNoteActivity.class));
			break;
		// This row opens no screen; it only shows a short toast.
		case R.id.layout_my_cache:
			// 离线缓存
		    Toast.makeText(getActivity(), "功能暂没开放", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	/**判断是否登录，未登录时转到登录界面
     *
     * @return 是否已登录
     */
    private boolean isLogin() {
        /** 没有登录 **/
        if (SPUtils.getToken().equals("")) {
            /** 没有就转到登陆界面 **/
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // The token is compared with equals, so getToken must not return null. The login
            // screen is started here, before returning false, so callers don't start it
            // themselves.
            return false;
        } else {
            /** 已登录 **/
            return true;
        }
    }
}
