/*
 * Registers an account in two server round trips. onSubmitClick trims the four text fields and
 * checks them in order, then the password match and the two agreement boxes, stopping with a
 * message at the first failure. When all checks pass, it fills value and, if the network tests
 * reachable, starts TestUserTask. That task posts to the validate endpoint and, on success "true",
 * starts RegisterTask, which posts the same arrays to the submit endpoint and closes the screen on
 * success. Both tasks share the name and value arrays and the dialog field.
 */
package cn.cyvero.QstApp.a2_user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.cyvero.QstApp.GeneralWebActivity;
import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.EnableToggleButton;
import cn.cyvero.QstApp.view.GeneralProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseTitleActivity {
	private EnableToggleButton btn;
	/**
	 * Field names sent with both requests; they pair by index with the value array built in
	 * onSubmitClick.
	 */
	private String[] name = new String[] { "email", "password",
			"confirm_password", "name", "terms_of_service", "honor_code",
			"username" };
	private String[] value;
	/**
	 * Opened by TestUserTask and, after a successful validation, closed by RegisterTask.
	 */
	private GeneralProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		btn = (EnableToggleButton) findViewById(R.id.finish_btn);
		btn.setToggleEdit((EditText) findViewById(R.id.eamil_et),
				(EditText) findViewById(R.id.name_et),
				(EditText) findViewById(R.id.password_et),
				(EditText) findViewById(R.id.repassword_et));

		setTopText("注册");
		setRightText("登录   ", new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void onSubmitClick(View v) {
		String emial = ((EditText) findViewById(R.id.eamil_et)).getText()
				.toString().trim();
		String name = ((EditText) findViewById(R.id.name_et)).getText()
				.toString().trim();
		String password = ((EditText) findViewById(R.id.password_et)).getText()
				.toString().trim();
		String repassword = ((EditText) findViewById(R.id.repassword_et))
				.getText().toString().trim();
		// isRight shows its own hint when a field is empty, so these branches need no body. Only
		// the first empty field is reported, starting with the email.
		if (!isRight(emial, "请填写邮箱")) {
		} else if (!isRight(name, "请填写昵称")) {
		} else if (!isRight(password, "请填写密码")) {
		} else if (!isRight(repassword, "请填写确认密码")) {
		} else if (!password.equals(repassword)) {
			showMessage("两次密码输入不一致");
		} else if (!((CheckBox) findViewById(R.id.check_left)).isChecked()) {
			showMessage("您必须接受本服务条款");
		} else if (!((CheckBox) findViewById(R.id.check_right)).isChecked()) {
			showMessage("您必须遵守本诚信准则");
		} else {
			// Both agreement values are "true", since reaching here requires both boxes to be
			// checked. The last entry, for "username", is an empty string.
			value = new String[] { emial, password, repassword, name, "true",
					"true", "" };
			// 用于测试注册信息
			if (NetworkHandle.testNet(this)) {
				new TestUserTask().execute();
			}
		}

	}

	private class TestUserTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			dialog = new GeneralProgressDialog(RegisterActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			return NetworkHandle.requestBypost("/register/validate", name,
					value);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				String value = NetDataDealUtils.dealResult(
						RegisterActivity.this, result);
				if (value != null) {
					JSONObject object = new JSONObject(value);
					// getString returns "true" for a JSON boolean true as well as for the string.
					if (object.getString("success").equals("true")) {
						// The dialog stays open here so it keeps covering the screen while
						// RegisterTask runs.
						new RegisterTask().execute(); // 提交注册信息
					} else {
						// Any other validation result closes the dialog and shows the server's
						// "value" text.
						dialog.cancel();
						showMessage(object.getString("value"));
					}
				} else {
					dialog.cancel();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private class RegisterTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return NetworkHandle.requestBypost("/register/submit", name, value);
		}

		@Override
		protected void onPostExecute(String result) {
			// The shared dialog is closed before parsing, so it goes away even when the JSON
			// fails.
			dialog.cancel();
			try {
				System.err.println("result:" + result);
				String value = NetDataDealUtils.dealResult(
						RegisterActivity.this, result);
				if (value != null) {
					System.err.println("value:" + value);
					JSONObject object = new JSONObject(value);
					if (object.getString("success").equals("true")) {
						// Success asks the user to activate the account from their mailbox and
						// returns to the previous screen.
						showMessage("请登录邮箱激活");
						finish();
					} else {
						showMessage(object.getString("value"));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// 判断input是否合法
	private boolean isRight(String value, String hint) {
		// Only an exact empty string fails; callers trim first, so whitespace-only input fails
		// too.
		if (value.equals("")) {
			showMessage(hint);
			return false;
		} else {
			return true;
		}
	}

	public void onViewDetails(View v) {
		Intent intent = new Intent(this, GeneralWebActivity.class);
		// For any other view id, the web screen opens with no url or title extra.
		switch (v.getId()) {
		case R.id.tos_text:
			intent.putExtra("url", "http://demo.courses.example/mobile_api/v1/register/tos");
			intent.putExtra("title", getString(R.string.terms_of_service));
			break;
		case R.id.faith_text:
			intent.putExtra("url", "http://demo.courses.example/mobile_api/v1/register/faith");
			intent.putExtra("title", getString(R.string.integrity_criteria));
			break;
		}
		startActivity(intent);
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

}
