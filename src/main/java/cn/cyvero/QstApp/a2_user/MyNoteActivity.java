/*
 * Lists the user's notes with paged loading, opens a note's detail on tap, and offers edit and
 * delete through a long-press context menu. Loading works like the course list: last_id "0" starts
 * over, load-more passes the last note's id, and the page-one check chooses between replacing and
 * appending. Edits are started for a result, and a RESULT_OK reply refreshes the list. A delete
 * removes the row locally only after dealResult returns a non-null value.
 */
package cn.cyvero.QstApp.a2_user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.a1_course.NoteDetailActivity;
import cn.cyvero.QstApp.a1_course.NoteEditActivity;
import cn.cyvero.QstApp.adapter.Adapter_my_note;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.GeneralProgressDialog;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import java.util.List;

import org.json.JSONArray;

public class MyNoteActivity extends BaseTitleActivity {
	private XListView listView;
	private List<Note> noteList;
	private Adapter_my_note adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_note);
		setTopText("我的笔记");
		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				new LoadMyNoteTask().execute("0");
			}

			@Override
			public void onLoadMore() {
				// The last note's id is the paging cursor for the next request.
				new LoadMyNoteTask().execute(noteList.get(noteList.size() - 1)
						.getNote_id());

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 maps to noteList index 0; position 0 and positions past the end open
				// nothing.
				if (position > 0 && position <= noteList.size()) {
					Intent intent = new Intent(MyNoteActivity.this,
							NoteDetailActivity.class);
					intent.putExtra("id", noteList.get(position - 1)
							.getNote_id());
					intent.putExtra("title", noteList.get(position - 1)
							.getTitle());
					startActivity(intent);
				}
			}
		});

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("菜单");
				// Item ids 0 and 1 are what onContextItemSelected switches on; group and order are
				// both 0.
				menu.add(0, 0, 0, "编辑");
				menu.add(0, 1, 0, "删除");

			}
		});

		new LoadMyNoteTask().execute("0");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position carries the same one-row offset as item clicks, so a press at position 3
		// edits or deletes noteList index 2.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(this, NoteEditActivity.class);
			// The whole Note goes into the intent, which this putExtra overload allows only for
			// Serializable or Parcelable values.
			intent.putExtra("note", noteList.get(info.position - 1));
			// Request code 0 is the one onActivityResult checks for.
			startActivityForResult(intent, 0);
			return true;
		case 1:
			// 删除笔记
			new DeletaNoteTask(info.position - 1).execute(noteList.get(
					info.position - 1).getNote_id());
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled edit, or any other request code, leaves the list as it is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			listView.setRefresh();
		}
	}

	// 删除笔记任务
	private class DeletaNoteTask extends AsyncTask<String, Void, String> {
		private GeneralProgressDialog dialog;
		/**
		 * Index into noteList, fixed when the menu item was chosen.
		 */
		private int item;

		public DeletaNoteTask(int item) {
			this.item = item;
		}

		@Override
		protected void onPreExecute() {
			dialog = new GeneralProgressDialog(MyNoteActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return NetworkHandle.requestBypost("/course/notes/delete",
					new String[] { "note_id" }, new String[] { params[0] });
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();
			String value = NetDataDealUtils.dealResult(MyNoteActivity.this,
					result);
			if (value != null) {
				showMessage("删除成功");
				// item is an int, so the remove-by-index overload is used, not remove(Object).
				noteList.remove(item);
				adapter.notifyDataSetChanged();
			}

		}

	}

	private class LoadMyNoteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// The count is passed as the Integer 20 in an Object array, with params[0] as the last
			// id.
			return NetworkHandle.requestBypost("/my/notes", new String[] {
					"request_count", "last_id" }, new Object[] { 20, params[0] });

		}

		@Override
		protected void onPostExecute(String result) {
			// The progress bar is hidden on every result, including failed ones.
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			String value = NetDataDealUtils.dealResult(MyNoteActivity.this,
					result);
			try {
				if (value != null) {
					if (listView.isPageOne()) {
						noteList = JsonUtils.jsonArrayToList(Note.class,
								new JSONArray(value));
						// An empty first page shows the hint image and takes away the last page's
						// adapter; a page with items hides the hint.
						if (noteList.size() == 0) {
							findViewById(R.id.hint_img).setVisibility(
									View.VISIBLE);
							listView.setAdapter(null);
						} else {
							findViewById(R.id.hint_img).setVisibility(View.GONE);
							adapter = new Adapter_my_note(MyNoteActivity.this,
									noteList);
							listView.setAdapter(adapter);
						}
					} else {
						// Later pages are appended to the list object the adapter already holds.
						noteList.addAll(JsonUtils.jsonArrayToList(Note.class,
								new JSONArray(value)));
						listView.notifyDataSetChanged(adapter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
