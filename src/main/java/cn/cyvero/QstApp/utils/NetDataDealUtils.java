/*
 * Interprets a server reply of the form {code, data}. On code "200" it decrypts "data" and returns
 * the plain text. For error codes it shows a toast, and on 401 it also clears the stored login and
 * opens the login screen. Every path except 200 returns null, including unknown codes and
 * unparseable JSON.
 */
package cn.cyvero.QstApp.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.cyvero.QstApp.MainActivity;
import cn.cyvero.QstApp.a2_user.LoginActivity;
import cn.cyvero.QstApp.a2_user.RetrievePasswordActivity;
import cn.cyvero.QstApp.encrypt.EncryptUtil;

import org.json.JSONObject;

/**
 * 用于处理网络返回数据
 * 
 */
public class NetDataDealUtils {

	/**
	 * 用于处理json字符串，解密。
	 * 
	 * @param result
	 *            网络请求返回来的json字符串
	 * @return [String-解密后的数据]
	 */
	public static String dealResult(Activity act, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String code = jsonObject.getString("code");
			System.err.println("code:" + code);
			if (code.equals("200")) {
				String data = jsonObject.getString("data");
				String tmp = EncryptUtil.decryptInfo(data);
				System.err.println(act.getLocalClassName() + "==:" + tmp);
				return tmp;
			}else if(code.equals("403")){
				// The exact class is compared, so a subclass of RetrievePasswordActivity gets the
				// login wording.
				if(act.getClass() == RetrievePasswordActivity.class){
					showMessage(act, "邮箱不存在，请检查确认");
				}else{
					showMessage(act, "用户名或密码错误");
				}
			}else if ("401".equals(code)) {

				showMessage(act, "登录状态失效，请重新登录");
				SPUtils.clearUserInfo();
				Intent intent = new Intent(act, LoginActivity.class);
				act.startActivity(intent);
				// MainActivity is kept alive under the login screen. Any other activity is closed
				// so the user cannot go back to it while logged out.
				if (act.getClass() != MainActivity.class) {
					act.finish();
				}
			} else if ("403".equals(code)) {
				showMessage(act, "认证失败");
			} else if ("400".equals(code)) {
				showMessage(act, "请求失败(参数有误!)");
			} else if ("402".equals(code)) {
				showMessage(act, "您的账户余额不足");
			} else if ("404".equals(code)) {
				showMessage(act, "请求失败(请求接口未找到!)");
			} else if ("500".equals(code)) {
				showMessage(act, "请求失败(服务器错误!)");
			} else if ("505".equals(code)) {
				showMessage(act, "请求失败(请求的接口或参数暂不支持!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void showMessage(Activity act, String msg) {
		Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
	}
}
