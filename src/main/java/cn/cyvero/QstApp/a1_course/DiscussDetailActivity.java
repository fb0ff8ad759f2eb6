/*
 * Shows one discussion with its replies in a pull-to-refresh list and lets the user post a reply.
 * The discussion arrives as a serialized intent extra and is placed at the top of the first page
 * of replies. Replies are fetched 20 at a time, with last_id "0" for the first page and the last
 * item's comment_id for each next page. A posted reply reloads page one, and the progress dialog,
 * which only the reply task sets, tells that load to finish the reply flow.
 */
package cn.cyvero.QstApp.a1_course;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.adapter.Adapterl_discuss_detail;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Discuss;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.view.GeneralProgressDialog;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.List;

import org.json.JSONArray;

public class DiscussDetailActivity extends BaseTitleActivity {

	private Adapterl_discuss_detail adapter;
	/**
	 * Null until the first page loads, and openEditLayout will not open before then.
	 */
	private List<Discuss> list;

	private EditText edit;
	private View editLayout;
	private XListView listView;

	private Discuss discuss;
	private GeneralProgressDialog dialog;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_detail);
		setTopText("讨论");
		discuss = (Discuss) getIntent().getSerializableExtra("discuss");
		initView();
		setRightText("回复", new View.OnClickListener() {
			public void onClick(View v) {
				openEditLayout();
			}
		});
		new LoadDiscussTask().execute("0");
	}

	private void initView() {
		editLayout = findViewById(R.id.edit_layout);
		edit = (EditText) findViewById(R.id.discuss_edit);
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				new LoadDiscussTask().execute("0");
			}

			public void onLoadMore() {
				// The last loaded item's id is the cursor; when no replies came back, the only
				// item is the discussion itself, so its own id is sent.
				new LoadDiscussTask().execute(list.get(list.size() - 1)
						.getComment_id());
			}
		});
	}

	public void onSendClick(View v) {
		String text = edit.getText().toString().trim();
		if (text.equals("")) {
			showMessage("请填写回复内容");
		} else {
			new SendDiscussTask().execute(text);
		}
	}

	public void onCancelClick(View v) {
		closeEditLayout();
	}

	private void openEditLayout() {
		// Opens only when the panel is hidden and the first page has loaded.
		if(editLayout.getVisibility()!=View.VISIBLE && list!=null){
			editLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.discussBar).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_send).setVisibility(View.VISIBLE);
			edit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void closeEditLayout() {
		if (editLayout.getVisibility() == View.VISIBLE) {
			editLayout.setVisibility(View.GONE);
			edit.clearFocus();
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	private class LoadDiscussTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String str = NetworkHandle.requestBypost(
					"/course/comment/info", new String[] { "comment_id",
							"request_count", "last_id" }, new Object[] {
							discuss.getComment_id(), 20, params[0] });
			return str;
		}

		protected void onPostExecute(final String result) {
			// The progress bar is hidden whether or not the request succeeded.
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			String value = NetDataDealUtils.dealResult(
					DiscussDetailActivity.this,
					result);
			if (value != null) {
				try {
					// On page one the list is rebuilt with the discussion at index 0 and gets a
					// new adapter; later pages append to the same list.
					if (listView.isPageOne()) {
						list = JsonUtils.jsonArrayToList(Discuss.class,
								new JSONArray(value));
						if(discuss!=null){
							list.add(0, discuss);
						}
						adapter = new Adapterl_discuss_detail(
								DiscussDetailActivity.this, list);
						listView.setAdapter(adapter);
						// A non-null dialog means this load follows a successful reply, so it
						// closes the dialog, reports success, and clears and closes the input.
						if(dialog!=null){
							dialog.cancel();
							dialog = null;
							showMessage("回复成功");
							edit.setText("");
							closeEditLayout();
						}
					} else {
						list.addAll(JsonUtils.jsonArrayToList(Discuss.class,
								new JSONArray(value)));
						listView.notifyDataSetChanged(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	private class SendDiscussTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			dialog = new GeneralProgressDialog(DiscussDetailActivity.this);
			dialog.show();
		}

		protected String doInBackground(String... params) {
			String str = NetworkHandle
					.requestBypost(
							"/course/comment/reply", 
							new String[] { "comment_id", "user_id", "content" }, new String[] {discuss.getComment_id(), SPUtils.getUserID(), params[0] });
			return str;
		}

		protected void onPostExecute(final String result) {
			String value = NetDataDealUtils.dealResult(
					DiscussDetailActivity.this,
					result);
			if (value != null) {
				// Resets paging so the reload replaces the list; the dialog stays up until that
				// load ends.
				listView.setPageOne();
				new LoadDiscussTask().execute("0");
			} else {
				// Clearing the dialog on failure keeps the next load from being taken as a
				// finished reply.
				dialog.cancel();
				dialog = null;
			}
		}
	}

}
