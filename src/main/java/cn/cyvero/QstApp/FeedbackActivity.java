/*
 * Sends the text from a single field to the feedback endpoint when the button is tapped, then
 * shows a confirmation toast and closes the screen.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.utils.DFinalHttp;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseTitleActivity {

    private Button commitBtn;
    private EditText contentEt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        setTopTxt("反馈意见");
        init();
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content is sent as typed, with no blank check, so an empty field is posted
                // too.
                JSONObject params = new JSONObject();
                try {
                    params.put("content", contentEt.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DFinalHttp.getDInstance().post("http://www.course-portal.example/mobile_api/v1/system/feedback", params, false, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Only the success callback is overridden, so the screen closes only after
                        // a successful response.
                        super.onSuccess(s);
                        Toast.makeText(FeedbackActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                        FeedbackActivity.this.finish();
                    }
                });
            }
        });
    }
    /**
     * Must run before the click listener is attached in onCreate, since commitBtn is null until
     * then.
     */
    private void init(){
        contentEt=(EditText) this.findViewById(R.id.content_et);
        commitBtn=(Button) this.findViewById(R.id.commit_btn);
    }

}
