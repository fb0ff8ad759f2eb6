/*
 * Drives the course search screen, which swaps between three panels: saved history, live
 * suggestions while typing, and a full result list. Each text change stores the trimmed text in
 * currentKey and starts a SearchTask, whose response is applied only if its keyword still equals
 * currentKey; isClickSure decides whether that response fills the suggestion list or the result
 * list. Both lists share courseList and grow by paging on the last course id, and clicking a
 * course records its title in history. History lives in SharedPreferences as one "~"-joined string
 * of up to five entries.
 */
package cn.cyvero.QstApp.a0_home;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.Adapter_coruse_listview;
import cn.cyvero.QstApp.adapter.Adapter_search_hint_listview;
import cn.cyvero.QstApp.adapter.Adapter_search_history_listview;
import cn.cyvero.QstApp.base.BaseActivity;
import cn.cyvero.QstApp.model.Course;
import cn.cyvero.QstApp.utils.IsJoinCourseUtils;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.utils.StringHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	private ListView historyListview;
	private EditText edit;
	private XListView hintListView, resultListView;
	private ProgressBar bar;

	private Adapter_search_history_listview adapter_history;
	private Adapter_search_hint_listview hintAdapter;
	private Adapter_coruse_listview resultAdapter;

	/**
	 * Shared by the hint and result lists: whichever list a response fills replaces or extends
	 * this one list, and both click handlers and load-more read it.
	 */
	private List<Course> courseList;
	private String currentKey;
	private String resultCount;// 搜索结果个数
	private final String SEARCH_HISTORY = "search_history";
	private ArrayList<String> historyList = new ArrayList<String>();

	/**
	 * Keyword of the last applied response. It starts empty, so it never equals a typed key before
	 * a response arrives, and onSearchSureClick compares it with currentKey to reuse the loaded
	 * list.
	 */
	private String currentResultKey = "";
	/**
	 * false while typing, so responses fill the hint list; set true by the confirm button so the
	 * next response fills the result list, and reset on every text change.
	 */
	private boolean isClickSure = false;// 是否点击确定按钮:默认为未点击
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		initHistoryContent();
	}

	private void initView() {
		bar = (ProgressBar) findViewById(R.id.progressBar);

		edit = (EditText) findViewById(R.id.search_edit);
		historyListview = (ListView) findViewById(R.id.search_history_listview);
		historyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				edit.setText(historyList.get(position));
				edit.setSelection(edit.getText().toString().length());
				hideHistoryView(View.INVISIBLE);
			}
		});
		edit.addTextChangedListener(textWatcher);

		hintListView = (XListView) findViewById(R.id.auto_listView);
		hintListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// execute runs onPreExecute at once on this thread, which shows the bar, so the
				// next line hides it again during a pull refresh; last_id "0" asks for the first
				// page.
				new SearchTask().execute(currentKey, "0");
				bar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadMore() {
				// Pages from the id of the last loaded course, so courseList must already hold at
				// least one course.
				new SearchTask().execute(currentKey, courseList.get(
						courseList.size() - 1).getCourse_id());
			}
		});
		hintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions are offset by one: position 1 maps to courseList index 0, and
				// position 0 or any position past the list is ignored.
				if (position > 0 && position <= courseList.size()) {
					Course c = courseList.get(position - 1);
					saveLookCourseHistory(c.getCourse_title());

					new IsJoinCourseUtils(SearchActivity.this, c
							.getCourse_id(), c.getCourse_title(), c
							.getCourse_logo(), c.getAbout_url()).handle();
				}
			}
		});

		resultListView = (XListView) findViewById(R.id.result_listView);
		resultListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				new SearchTask().execute(currentKey, "0");
				bar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadMore() {
				new SearchTask().execute(currentKey, courseList.get(
						courseList.size() - 1).getCourse_id());
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0 && position <= courseList.size()) {
					Course c = courseList.get(position - 1);
					saveLookCourseHistory(c.getCourse_title());

					new IsJoinCourseUtils(SearchActivity.this, c
							.getCourse_id(), c.getCourse_title(), c
							.getCourse_logo(), c.getAbout_url()).handle();
				}
			}
		});
	}

	private void saveLookCourseHistory(String name) {
		// Skips the write only when name is already the newest entry; any other name goes through
		// saveHistory, which also removes an older copy.
		if (historyList.size() > 0 && !historyList.get(0).equals(name)
				|| historyList.size() == 0) {
			saveHistory(name);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			hideViewAll();
			currentKey = s.toString().trim();
			isClickSure = false;
			if (currentKey.length() != 0) {// 不为空时：搜索数据
				new SearchTask().execute(currentKey, "0");
			} else {// 为空时：默认显示
				initHistoryContent();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void hideViewAll() {
		hideHistoryView(View.INVISIBLE);
		hideHintView(View.INVISIBLE);
		hideResultView(View.INVISIBLE);
	}

	private void hideHistoryView(int state) {
		findViewById(R.id.sear_next_title_lv).setVisibility(state);
	}

	private void hideHintView(int state) {
		findViewById(R.id.auto_hint_layout).setVisibility(state);
	}

	private void hideResultView(int state) {
		findViewById(R.id.result_layout).setVisibility(state);
	}

	private void initHistoryContent() {
		// 获取
		String historyS = SPUtils.getSPdata(SEARCH_HISTORY, "");
		historyList = new ArrayList<String>();
		// The length check matters because splitting an empty string gives one empty element,
		// which would show as a blank history row.
		if (historyS.length() > 0) {
			String[] history = historyS.split("~");
			for (String string : history) {
				historyList.add(string);
			}
		}
		// 填充表格
		adapter_history = new Adapter_search_history_listview(this, historyList);
		historyListview.setAdapter(adapter_history);
		hideHistoryView(View.VISIBLE);
	}

	// 删除文本
	public void onEditClearClick(View v) {
		edit.setText("");
	}

	// 重新搜索
	public void onSearchSureClick(View v) {
		String text = edit.getText().toString().trim();
		if (text.equals("")) {
			return;
		}
		// 记录输入lishi记录
		if (historyList.size() > 0 && !historyList.get(0).equals(text)
				|| historyList.size() == 0) {
			saveHistory(text);
		}
		hideSoftInput();

		// 显示结果
		if (!isClickSure) {
			isClickSure = true;
			// When the latest applied response is for the current text, its courses are shown at
			// once without a new request; otherwise isClickSure being true makes the pending or
			// next SearchTask fill the result list. A second press does nothing until the text
			// changes.
			if (currentResultKey.equals(currentKey)) {
				hideViewAll();
				resultAdapter = new Adapter_coruse_listview(this, courseList);
				resultListView.setAdapter(resultAdapter);

				hideResultView(View.VISIBLE);
				// 查找到的结果个数
				TextView count = (TextView) findViewById(R.id.result_count_text);
				String str = "共找到" + resultCount + "个相关课程";
				count.setText(StringHandle.textToSpan(str, resultCount,
						getResources().getColor(
								R.color.fragment_home_blue_text_color)));
			}
		}
	}

	private void hideSoftInput() {
		// peekDecorView returns null before the window's decor exists, and the keyboard call is
		// skipped then.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		edit.clearFocus();
		resultListView.requestFocus();
	}

	private void saveHistory(String text) {
		// Moves an existing entry to the front instead of duplicating it. Only the first five
		// entries are written, though historyList keeps all of them until the next reload; for
		// example, [a,b,c,d,e] plus "f" stores "f~a~b~c~d".
		if (historyList.contains(text)) {// 如果历史记录中有见上移除
			int l = historyList.indexOf(text);
			historyList.remove(l);
		}
		historyList.add(0, text);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < historyList.size() && i != 5; i++) {
			buffer.append(historyList.get(i));
			buffer.append("~");
		}
		// Drops the trailing "~"; the buffer is never empty here because the new text was just
		// added at index 0.
		buffer.deleteCharAt(buffer.length() - 1);
		SPUtils.setSPdata(SEARCH_HISTORY, buffer.toString());
	}

	// 清楚历史
	public void onClearHistoryClick(View v) {
		// Writing an empty string makes initHistoryContent build an empty list and rebuild the
		// adapter.
		SPUtils.setSPdata(SEARCH_HISTORY, "");
		initHistoryContent();
	}

	private class SearchTask extends AsyncTask<String, Void, String> {
		/**
		 * Keyword this task searched for, compared in onPostExecute with currentKey to drop
		 * responses overtaken by newer typing, such as a reply for "ja" that arrives after the
		 * text became "jav".
		 */
		private String keyword;

		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			keyword = params[0];
			// Asks for 20 courses per page after last_id, with "0" passed for the first page.
			return NetworkHandle.requestBypost("/course/search", new String[] {
					"keyword", "request_count", "last_id" }, new String[] {
					keyword, "20", params[1] });
		}

		@Override
		protected void onPostExecute(String result) {
			String value = NetDataDealUtils.dealResult(SearchActivity.this,
					result);
			// When dealResult returns null nothing is updated, and the progress bar is not hidden
			// on that path.
			if (value != null) {
				try {
					if (keyword.equals(currentKey)) {
						// 存储当前数据
						currentResultKey = keyword;
						// 获取结果个数
						JSONObject object = new JSONObject(value);
						resultCount = object.getString("result_count");

						hideViewAll();
						bar.setVisibility(View.INVISIBLE);
						if (!isClickSure) {
							// isPageOne chooses between replacing courseList and its adapter and
							// appending the new page to the existing list.
							if (hintListView.isPageOne()) {
								courseList = JsonUtils.jsonArrayToList(
										Course.class,
										object.getJSONArray("course_list"));
								hintAdapter = new Adapter_search_hint_listview(
										SearchActivity.this, courseList,
										keyword);
								hintListView.setAdapter(hintAdapter);
							} else {
								courseList.addAll(JsonUtils.jsonArrayToList(
										Course.class,
										object.getJSONArray("course_list")));
								hintListView.notifyDataSetChanged(hintAdapter);
							}
							hideHintView(View.VISIBLE);
						} else {
							if (resultListView.isPageOne()) {
								courseList = JsonUtils.jsonArrayToList(
										Course.class,
										object.getJSONArray("course_list"));
								resultAdapter = new Adapter_coruse_listview(
										SearchActivity.this, courseList);
								resultListView.setAdapter(resultAdapter);

								// 查找到的结果个数
								TextView count = (TextView) findViewById(R.id.result_count_text);
								String str = "共找到" + resultCount + "个相关课程";
								count.setText(StringHandle.textToSpan(str,
										resultCount, getResources().getColor(
												R.color.fragment_home_blue_text_color)));
							} else {
								courseList.addAll(JsonUtils.jsonArrayToList(
										Course.class,
										object.getJSONArray("course_list")));
								resultListView.notifyDataSetChanged(resultAdapter);
							}
							hideResultView(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					// JSON errors are only logged; if one happens after hideViewAll, all three
					// panels stay hidden until the next text change.
					e.printStackTrace();
				}
			}
		}
	}
}
