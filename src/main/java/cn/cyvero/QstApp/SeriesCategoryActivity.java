/*
 * Lists the series course categories and returns the one the user picks to the calling screen. The
 * list comes from one GET request, with a local "all categories" entry added in front. A tap
 * returns that entry's category_id with RESULT_OK, while the top-right arrow closes the screen
 * without returning data.
 */
package cn.cyvero.QstApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cyvero.QstApp.adapter.SeriesCategoryAdapter;
import cn.cyvero.QstApp.app.AppConfig;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Category;
import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 专题课程分类
 * @ClassName: SeriesCategoryActivity
 */
public class SeriesCategoryActivity extends BaseTitleActivity {
	private ListView listView;
	private List<Category> list;

	/**
	 * The category the caller has currently selected, handed to the adapter along with the list.
	 */
	private String categoryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		setTopTxt("全部课程");

		categoryId = getIntent().getStringExtra("category_id");
		// The back button is hidden and the right-hand arrow becomes the only on-screen close
		// control.
		hideBackBtn();
		setRightImg(R.drawable.home_arrow_up, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// finish() without setResult leaves the result as RESULT_CANCELED, so the caller
				// keeps its current category.
				finish();
			}
		});
		
		init();
		getValue();
	}

	/**
	 * 初始化
	 */
	private void init() {
		listView = (ListView)findViewById(R.id.listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				Intent intent = new Intent();
				// Position indexes list directly, since this ListView has no header row; the
				// prepended entry is at index 0.
				intent.putExtra("category_id", list.get(position).getCategory_id());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getValue(){
		String url = AppConfig.URL + "/course/series/category";
		DFinalHttp.getDInstance().get(url, null, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				// list stays null until the response arrives, and no adapter is set before that,
				// so there are no rows to tap.
				list = new ArrayList<Category>();
				Category category = new Category();
				// The empty id marks "all categories", so picking row 0 returns an empty
				// category_id.
				category.setCategory_id("");
				category.setCategory_name("全部分类");
				list.add(category);
				
				List<Category> newlist = JsonUtils.getJsonList(Category.class, t, "");
				list.addAll(newlist);
				
				SeriesCategoryAdapter adapter = new SeriesCategoryAdapter(SeriesCategoryActivity.this, list, categoryId);
				listView.setAdapter(adapter);
			}
		});
	}
	
}
