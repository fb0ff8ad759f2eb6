/*
 * Shows one course paragraph. The title comes from the intent's paragraph_name, and paragraph_id
 * is sent to the content endpoint. The content field of the response is then loaded into the web
 * view.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.webkit.WebView;

import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.CourseContent;
import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.utils.JsonUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CourseContentActivity
 * @Description: 课程内容
 */
public class CourseContentActivity extends BaseTitleActivity {

    private String paragraphId;
    private String paragraphName;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_content_layout);
        paragraphId = getIntent().getStringExtra("paragraph_id");
        paragraphName = getIntent().getStringExtra("paragraph_name");
        setTopTxt(paragraphName);
        init();
        getValue();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webView);
    }

    private void getValue() {
        JSONObject jsonObject = new JSONObject();
        try {
            // paragraph_id must be a decimal integer string. Integer.parseInt throws
            // NumberFormatException on null or non-numeric input, and the JSONException catch does
            // not handle that.
            jsonObject.put("paragraph_id", Integer.parseInt(paragraphId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DFinalHttp.getDInstance().get("http://www.course-platform.example/mobile_api/v1/course/content", jsonObject, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                CourseContent courseContent = JsonUtils.getJson(CourseContent.class, s);
                // The content value goes to loadUrl, so it is loaded as an address rather than as
                // inline markup.
                webView.loadUrl(courseContent.getContent());
            }
        });
    }
}
