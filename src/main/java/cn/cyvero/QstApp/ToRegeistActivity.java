package cn.cyvero.QstApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cyvero.QstApp.base.BaseActivity;

import com.evralin.tools.utils.StringUtils;

/**
 * Title: ToRegeistActivity.java
 * Description: 去注册
 */
public class ToRegeistActivity extends BaseActivity {

    
    private Button regeistBtn;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_regeist_layout);
        regeistBtn = (Button) findViewById(R.id.regeist_btn);
        url = getIntent().getStringExtra("url");
        if (StringUtils.isBlank(url)) {
            url = "http://www.course-site.example/";
        }
        // Tapping the button opens url through ACTION_VIEW, so the system picks the app that
        // handles it. Without a url extra the site root is opened.
        regeistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotBlank(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }
}
