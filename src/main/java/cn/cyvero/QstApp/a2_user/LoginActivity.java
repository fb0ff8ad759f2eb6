/*
 * Signs a user in: the login button is given the name and password fields, and a tap checks that
 * both are non-empty and that the network is reachable. LoginTask then posts the pair to the login
 * endpoint off the main thread. A usable response has its token, avatar, user id and full name
 * saved through SPUtils, and the screen closes; any other response leaves it open. The title bar's
 * right text opens registration, and the forgotten-password dialog leads to password retrieval.
 */
package cn.cyvero.QstApp.a2_user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.cyvero.QstApp.Constant;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.view.EnableToggleButton;
import cn.cyvero.QstApp.view.ForgetPasswordDialog;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTitleActivity {
	private EnableToggleButton btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		btn = (EnableToggleButton) findViewById(R.id.login_btn);
		btn.setToggleEdit((EditText) findViewById(R.id.name_edit),
				(EditText) findViewById(R.id.password_edit));

		setTopText("登录");
		setRightText("注册   ", new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
			}
		});

	}

	public void onLoginClick(View v) {
		String email = ((EditText) findViewById(R.id.name_edit)).getText()
				.toString();
		String pass = ((EditText) findViewById(R.id.password_edit)).getText()
				.toString();
		// Email is checked before password, so each tap shows at most one message. The text is not
		// trimmed, so a lone space counts as filled in. When testNet returns false, no task is
		// started.
		if (email.equals("")) {
			showMessage("请填写邮箱！");
		} else if (pass.equals("")) {
			showMessage("请填写密码！");
		} else {
			if (NetworkHandle.testNet(this)) {
				new LoginTask().execute(email, pass);
			}

		}

	}

	public void onForgetPassClick(View v) {
		final ForgetPasswordDialog dialog = new ForgetPasswordDialog(this);
		dialog.show();
		// The dialog is shown before the lookup so its content view exists; the button closes the
		// dialog before opening retrieval.
		dialog.findViewById(R.id.retrieve_pass_text_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
						startActivity(new Intent(LoginActivity.this,
								RetrievePasswordActivity.class));
					}
				});
	}

	@Override
	public void onBackClick(View v) {
		// peekDecorView can return null, so the keyboard is hidden only when there is a window to
		// take a token from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		super.onBackClick(v);
	}

	private class LoginTask extends AsyncTask<String, Void, String> {
		private GeneralProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new GeneralProgressDialog(LoginActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] and params[1] are the email and password in the order execute received
			// them, and they pair by index with the two field names.
			return NetworkHandle.requestBypost("/account/login", new String[] {
					"username", "password" }, new String[] { params[0],
					params[1] });
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress dialog is closed first so it goes away on every outcome, including a
			// null value or a JSON error.
			dialog.cancel();

			try {
				String value = NetDataDealUtils.dealResult(LoginActivity.this,
						result);
				// A null value skips all the work, so the screen stays open for another try.
				if (value != null) {
					JSONObject object = new JSONObject(value);
					// Keys and values pair by index. The value array is built before setSPdatas
					// runs, so a missing field throws JSONException and nothing is saved.
					SPUtils.setSPdatas(new String[] {
							Constant.SP_TOKEN_KEY,
							Constant.SP_USER_AVATAR_KEY,
							Constant.SP_USER_ID_KEY,
							Constant.SP_USER_NAME_KEY },

							new String[] { object.getString("token"),
									object.getString("user_avatar"),
									object.getString("user_id"),
									object.getString("full_name") });
					showMessage("登录成功");
					finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
