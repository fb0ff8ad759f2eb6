/*
 * Fetches a single note by the id received in the "note_id" extra and renders its HTML content in
 * a WebView.
 */
package cn.cyvero.QstApp;

import android.os.Bundle;
import android.webkit.WebView;

import cn.cyvero.QstApp.base.BaseTitleActivity;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.utils.DFinalHttp;

import com.evralin.tools.utils.JsonUtils;

import net.tsz.afinal.http.AjaxCallBack;

public class NoteDetailActivity extends BaseTitleActivity {
	private WebView webView;
	private Note note;
	private String noteId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_detail);
		noteId=getIntent().getStringExtra("note_id");
		setTopTxt("笔记详情");
		webView=(WebView) findViewById(R.id.webView);
		// UTF-8 is set here and in the loadData mime type so non-ASCII note content renders
		// correctly.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		getValue();
	}
	private void getValue(){
		// The note id is appended to the info path, and the response body is parsed into a Note.
		DFinalHttp.getDInstance().get("http://api.example/mobile_api/v1/course/notes/info/"+noteId, null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				note=JsonUtils.getJson(Note.class, t);
				// If parsing gives no Note, nothing is loaded and the page stays blank.
				if(note !=null){
					webView.loadData(note.getContent(), "text/html;charset=UTF-8", null);
				}

			}
		});
	}

}
