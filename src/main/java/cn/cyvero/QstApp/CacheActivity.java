/*
 * Shows the offline cache screen; it only inflates the cache layout and sets the title, with no
 * data loading of its own.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;

import cn.cyvero.QstApp.base.BaseTitleActivity;

/**
 * @ClassName: CacheActivity
 * @Description: 离线缓存
 */
public class CacheActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cache_layout);
        setTopTxt("离线缓存");
    }
}
