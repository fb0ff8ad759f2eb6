/*
 * Posts the typed username and password with a millisecond timestamp to the login endpoint. When
 * the response parses to a LoginInfo, the token, user id, avatar and name are stored through
 * SharedPrefUtil and RESULT_OK is returned to the caller. Other screens read these session values,
 * such as EditnoteActivity's upload token and user id. The register text opens RegisterActivity1
 * instead of logging in.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.LoginInfo;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.utils.SharedPrefUtil;

import com.evralin.tools.utils.JsonUtils;

import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {
    private Button loginBtn;
    private EditText nameEt;
    private EditText passwordEt;
    private TextView registerTxt;
    /**
     * Reused only for the register navigation.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        setTopTxt("登陆");
        init();
    }

    private void init() {
        loginBtn = (Button) this.findViewById(R.id.login_btn);
        nameEt = (EditText) this.findViewById(R.id.name_et);
        passwordEt = (EditText) this.findViewById(R.id.password_et);
        loginBtn.setOnClickListener(this);
        registerTxt = (TextView) this.findViewById(R.id.register_txt);
        registerTxt.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.register_txt:
                intent = new Intent(LoginActivity.this, RegisterActivity1.class);
                startActivity(intent);
                break;
        }

    }

    private void login() {
        JSONObject params = new JSONObject();
        try {
            params.put("username", nameEt.getText().toString());
            params.put("password", passwordEt.getText().toString());
            // Current time in milliseconds, sent with every attempt.
            params.put("timestamp", new Date().getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DFinalHttp.getDInstance().post("http://www.course-portal.example/mobile_api/v1/account/login", params, false, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                LoginInfo loginInfo = JsonUtils.getJson(LoginInfo.class, json);
                // An unparsable response stores nothing and keeps the screen open with no message.
                if (loginInfo != null) {
                    SharedPrefUtil.setSessionAccessToken(LoginActivity.this, loginInfo.getToken());
                    SharedPrefUtil.setSessionUserId(LoginActivity.this, loginInfo.getUser_id());
                    SharedPrefUtil.setSessionAvatar(LoginActivity.this, loginInfo.getUser_avatar());
                    SharedPrefUtil.setSessionName(LoginActivity.this, loginInfo.getUser_name());
                    // Set before finish so the starting activity receives RESULT_OK in its result
                    // callback.
                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                }
            }
        });
    }

}
