/*
 * Lists the user's notes in a paged pull-to-load view. A tap opens NoteDetailActivity, and a long
 * press offers edit or delete. Edit starts EditnoteActivity for a result, and the list reloads
 * when that screen returns EditnoteActivity.RESULT_CODE. Delete first stores the row's id in
 * note_id, then sends a delete request and reloads on success. getValue always starts the list
 * from the first page, and getMore pages onward by using the last note's id.
 */
package cn.cyvero.QstApp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.cyvero.QstApp.adapter.NoteAdapter;
import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.utils.DFinalHttp;
import cn.cyvero.QstApp.view.MypullListView;

import com.evralin.tools.utils.JsonUtils;
import com.evralin.tools.utils.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNoteActivity extends BaseTitleActivity {
	private MypullListView listView;
	/**
	 * Sent as request_count and also given to the list view as its page size.
	 */
	private int defaultCount=10;
	private List<Note> myList;
	private NoteAdapter adapter;
	private Note note;
	private String noteId;
	/**
	 * Set by the delete menu action right before deleteNote reads it to build the delete URL.
	 */
	private String note_id;
	ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pull_listview);
		setTopTxt("我的笔记");
		init();
		getValue();
	}
	private void init(){
		listView = (MypullListView) findViewById(R.id.xListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Row positions run one ahead of the loaded list, so position 1 maps to index 0.
				List<Note> list=listView.getMyList();
				Intent intent=new Intent(MyNoteActivity.this,NoteDetailActivity.class);
				intent.putExtra("note_id", list.get(position-1).getNote_id());
				System.out.println(list.get(position-1).getNote_id());
				startActivity(intent);
			}
		});
		// Long-press menu with edit and delete
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("菜单");
				menu.add(Menu.NONE, Menu.NONE+0, Menu.NONE, "编辑");
				// Menu.NONE is 0, so the two items have ids 0 and 1, which are the cases handled
				// in onContextItemSelected.
				menu.add(0, 1, 0, "删除");
			}
		});



	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean res=false;
		// info.position is the long-pressed row. It has the same one-row offset as taps, so it is
		// reduced by one before indexing the list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case Menu.NONE+0:
			Intent intent=new Intent(MyNoteActivity.this,EditnoteActivity.class);
			intent.putExtra("noteId", ((Note) listView.getMyList().get(info.position-1)).getNote_id());
			// The result is matched on resultCode in onActivityResult, not on this request code.
			startActivityForResult(intent, 0);
			res=true;
			break;
		case 1:
	          // Must be stored before deleteNote runs, because the delete request builds its URL
	          // from this field.
	          note_id=((Note) listView.getMyList().get(info.position-1)).getNote_id();
			  deleteNote();
			  System.out.println(note_id);
			  res=true;
			break;

		default:
			res=super.onContextItemSelected(item);
		}

		return res;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only EditnoteActivity.RESULT_CODE triggers a reload. Any other result, including a
		// cancelled edit, leaves the list as it is.
		switch (resultCode) {
		case EditnoteActivity.RESULT_CODE:
			getValue();
			break;
		default:
			break;
		}
	}
private void deleteNote(){
// The note id is appended to the path and no parameters are sent. Only the success callback is
// overridden, so the list changes only after the server replies.
DFinalHttp.getDInstance().get("http://api.example/mobile_api/v1/course/notes/delete/"+note_id, null, new AjaxCallBack<String>() {
	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		Toast.makeText(MyNoteActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		// Marks this screen's own result as OK so whatever opened it can see that a note was
		// removed.
		setResult(RESULT_OK);
		getValue();
	}
});
}
	private void getValue(){
		 // A blank last id becomes last_id 0, so every call reloads from the first page.
		 JSONObject jsonObject=getJsonObject("");
		listView.loadValue("http://api.example/mobile_api/v1/my/notes", defaultCount,jsonObject, new MypullListView.MyValue() {

			@Override
			public List getValue(String string) {
				List<Note> list=JsonUtils.getJsonList(Note.class, string,"");
				return list;
			}

			@Override
			public BaseAdapter setMyAdapter(List myList) {
				NoteAdapter adapter=new NoteAdapter(MyNoteActivity.this, myList);
				return adapter;
			}

			@Override
			public JSONObject getMore(List myList) {
				// Paging uses the id of the last loaded note as last_id for the next request.
				JSONObject jsonObject=	getJsonObject(((Note)myList.get(myList.size()-1)).getNote_id());
				return jsonObject;
			}
		});
	}

	/**
	 * A null or blank lastId is sent as 0 to mean the first page. Otherwise the given id is sent
	 * as a string.
	 */
	private JSONObject getJsonObject(String lastId) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("request_count", defaultCount);
			if(StringUtils.isNotBlank(lastId)){
				jsonObject.put("last_id", lastId);
			}else {
				jsonObject.put("last_id", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
