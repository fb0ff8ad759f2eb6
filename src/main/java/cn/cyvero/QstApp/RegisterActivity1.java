/*
 * Collects email, user name and password for sign-up, checks them on the device and then with the
 * server's /register/validate. After validation passes, the Next button hands the entered values
 * to RegisterActivity2, while the Finish button posts the same JSON body to /register/submit. Two
 * checkbox images record acceptance of the documents opened from the two links, and their states
 * go to the server as text. When RegisterActivity2 returns RESULT_OK, this screen closes too, so
 * both steps leave together.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvero.QstApp.app.AppConfig;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Validate;
import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity1 extends BaseTitleActivity {

	private Button nextBtn;
	private Button finishBtn;
	private TextView tosTxt;
	private TextView faithTxt;
	private EditText emailEt;
	private EditText nameEt;
	private EditText passwordEt;
	private EditText repasswordEt;
	private ImageView cbImg1;
	private ImageView cbImg2;

	/**
	 * Toggled by tapping cbImg1 and cbImg2; both start unchecked and are never required locally,
	 * so the server decides whether they must be accepted.
	 */
	private boolean cbchoose1 = false;
	private boolean cbchoose2 = false;

	/**
	 * Kept as fields because the asynchronous validate callback reads them after addRegister has
	 * returned.
	 */
	private String emial;
	private String name;
	private String password;
	private String repassword;
	
	/**
	 * Built in addRegister and reused unchanged by registerSubmit, which is reached only from the
	 * validate success callback, so it is always filled by then.
	 */
	private JSONObject jsonObject;

	/**
	 * Request code for RegisterActivity2; onActivityResult compares against it.
	 */
	private int NEXT_CODE = 453;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		setTopTxt("注册");

		nextBtn = (Button) findViewById(R.id.next_btn);
		finishBtn = (Button) findViewById(R.id.finish_btn);
		tosTxt = (TextView) findViewById(R.id.tos_txt);
		faithTxt = (TextView) findViewById(R.id.faith_txt);
		emailEt = (EditText) findViewById(R.id.eamil_et);
		nameEt = (EditText) findViewById(R.id.name_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		repasswordEt = (EditText) findViewById(R.id.repassword_et);
		cbImg1 = (ImageView) findViewById(R.id.cb1_img);
		cbImg2 = (ImageView) findViewById(R.id.cb2_img);

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 0 continues to RegisterActivity2 after validation instead of submitting.
				addRegister(0);
			}

		});

		finishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				addRegister(1);
			}

		});

		tosTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegisterActivity1.this,
						CommonWebViewActivity.class);
				intent.putExtra("title", "注册");
				intent.putExtra("url", AppConfig.URL + "/register/tos");
				startActivity(intent);
			}
		});

		faithTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RegisterActivity1.this,
						CommonWebViewActivity.class);
				intent.putExtra("title", "注册");
				intent.putExtra("url", AppConfig.URL + "/register/faith");
				startActivity(intent);
			}
		});

		cbImg1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (cbchoose1) {
					cbchoose1 = false;
					cbImg1.setImageResource(R.drawable.sign_check_no);
				} else {
					cbchoose1 = true;
					cbImg1.setImageResource(R.drawable.sign_check_ok);
				}
			}
		});

		cbImg2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (cbchoose2) {
					cbchoose2 = false;
					cbImg2.setImageResource(R.drawable.sign_check_no);
				} else {
					cbchoose2 = true;
					cbImg2.setImageResource(R.drawable.sign_check_ok);
				}
			}
		});

	}
	
	//type==1为点击注册
	private void addRegister(final int type) {
		// Values are trimmed before the checks, so a password typed with surrounding spaces
		// matches its confirmation without them, for example " abc" and "abc".
		emial = emailEt.getText().toString().trim();
		name = nameEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		repassword = repasswordEt.getText().toString().trim();
		// Checks run in this order, and only the first failure is shown as a toast; no request is
		// sent unless all of them pass.
		if (StringUtils.isBlank(emial)) {
			Toast.makeText(RegisterActivity1.this, "邮箱不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(name)) {
			Toast.makeText(RegisterActivity1.this, "用户名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(password)) {
			Toast.makeText(RegisterActivity1.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!password.equals(repassword)) {
			Toast.makeText(RegisterActivity1.this, "两次密码输入不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			jsonObject = new JSONObject();
			try {
				jsonObject.put("username", name);
				jsonObject.put("password", password);
				jsonObject.put("email", emial);
				jsonObject.put("confirm_password", repassword);
				jsonObject.put("name", "");
				// Concatenating with an empty string sends each flag as the text "true" or
				// "false".
				jsonObject.put("terms_of_service", cbchoose1 + "");
				jsonObject.put("honor_code", cbchoose2 + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DFinalHttp.getDInstance().post(AppConfig.URL + "/register/validate",
					jsonObject, false, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String s) {
							super.onSuccess(s);
							Validate validate = JsonUtils.getJson(
									Validate.class, s);
							// success is compared as the text "true"; any other value shows the
							// server's message from getValue and keeps this screen open.
							if ("true".equals(validate.getSuccess())) {
								if(type == 0){
									Intent intent = new Intent(
											RegisterActivity1.this,
											RegisterActivity2.class);
									intent.putExtra("name", name);
									intent.putExtra("email", emial);
									intent.putExtra("password", password);
									intent.putExtra("repassword", repassword);
									// Started for a result so that this screen can close itself
									// when step two reports success.
									startActivityForResult(intent, NEXT_CODE);
								}else{
									registerSubmit();
								}
								
							} else {
								Toast.makeText(RegisterActivity1.this,
										validate.getValue(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}

	}

	private void registerSubmit() {
		DFinalHttp.getDInstance().post(AppConfig.URL + "/register/submit",
				jsonObject, false, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						Validate validate = JsonUtils.getJson(Validate.class,
								s);
						if ("true".equals(validate.getSuccess())) {
							// On success the user is told to activate the account through email,
							// and this screen closes without going to step two.
							Toast.makeText(RegisterActivity1.this, "请登陆邮箱激活",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(RegisterActivity1.this,
									validate.getValue(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out of step two, leaves this screen open with
		// its entries intact.
		if (requestCode == NEXT_CODE && resultCode == RESULT_OK) {
			//关闭该页面
			finish();
		}
	}

}
