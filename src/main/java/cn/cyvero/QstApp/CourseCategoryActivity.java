/*
 * Lets the user choose a course category and returns the choice to the caller. Categories are
 * fetched once on create and shown behind a synthetic first row. The category_id from the intent
 * is handed to the adapter along with the list. Tapping a row finishes with RESULT_OK and the
 * chosen category_id in the result intent. The up arrow finishes without setting a result.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyvero.QstApp.adapter.CourseCategoryAdapter;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Category;
import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @ClassName: CourseCategoryActivity
 * @Description: 课程分类
 */
public class CourseCategoryActivity extends BaseTitleActivity {

    private ListView listView;
    private String categoryId;
    private List<Category> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);
        setTopTxt("全部课程");
        categoryId = getIntent().getStringExtra("category_id");
        // The back button is hidden, so the right arrow is the visible way out, and it leaves the
        // result unset.
        hideBackBtn();
        setRightImg(R.drawable.home_arrow_up, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        getValue();
    }

    /**
     * @return void
     * @Title: init
     * @Description: 初始化数据
     */
    private void init() {
        listView = (ListView) findViewById(R.id.listview);
        // list is assigned only in the fetch callback, right before the adapter is set, so rows
        // that can be tapped always have a backing list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // Position 0 returns the synthetic row's id, which is set to an empty string.
                intent.putExtra("category_id", list.get(position).getCategory_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * @return void
     * @Title: getValue
     * @Description: 请求学科数据
     */
    private void getValue() {
        DFinalHttp.getDInstance().get("http://www.course-platform.example/mobile_api/v1/course/category", null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                list = new ArrayList<Category>();
                // Synthetic first row, always at position 0 ahead of the server categories.
                Category category = new Category();
                category.setCategory_id("");
                category.setCategory_name("全部分类");
                list.add(category);
                // Each successful response rebuilds the list from scratch rather than appending to
                // an old one.
                List<Category> newlist = JsonUtils.getJsonList(Category.class, s, "");
                list.addAll(newlist);
                // The adapter is recreated on every response instead of being refreshed.
                CourseCategoryAdapter adapter = new CourseCategoryAdapter(CourseCategoryActivity.this, list, categoryId);
                listView.setAdapter(adapter);
            }
        });
    }
}
