/*
 * Hosts a course's video player above a four-page pager of info, discussion, note and chapter
 * fragments, plus tools for posting a discussion, adding a note and sharing. The intent supplies
 * course_id and unit_id, and every pager fragment receives both as arguments. The pager adapter
 * keeps the discussion and note fragments it creates, so setVideo, the posting task and the note
 * result can call refreshContent on them. The video helper is created on the first onResume and is
 * then forwarded each later resume, each pause and destroy.
 */
package cn.cyvero.QstApp.a1_course;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.cyvero.QstApp.R;
import cn.cyvero.QstApp.base.BaseFragmentActivity;
import cn.cyvero.QstApp.fragment.Fragment_detail_chapter;
import cn.cyvero.QstApp.fragment.Fragment_detail_discuss;
import cn.cyvero.QstApp.fragment.Fragment_detail_info;
import cn.cyvero.QstApp.fragment.Fragment_detail_note;
import cn.cyvero.QstApp.utils.DisplayUtils;
import cn.cyvero.QstApp.utils.NetDataDealUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.utils.SPUtils;
import cn.cyvero.QstApp.video.CopyOfVideoPlayerUtil;
import cn.cyvero.QstApp.video.VideoView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CourseDetailActivity extends BaseFragmentActivity {

	
	private String course_id;
	/**
	 * Set from the intent in onCreate; being public and static, one value is shared across
	 * instances and is read when requests run.
	 */
	public static String unitId;
	
	/**
	 * Null until onResume first runs; the back-key handling checks for that.
	 */
	public CopyOfVideoPlayerUtil videoPlayerUtil;
	private VideoView videoView;
	private EditText edit;
	private View editLayout;
	private ViewPager pager;
	/**
	 * One indicator per pager page, in the same order as the positions used by
	 * PagerAdapter.getItem.
	 */
	private View[] lines;
	
	public Window window;
	
	private Fragment_detail_discuss discussFragment;
	private Fragment_detail_note noteFragment;
	/**
	 * Request code for the note editor, matched in onActivityResult.
	 */
	private final int ADD_NOTE_CODE = 1;
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		course_id = getIntent().getStringExtra("course_id");
		unitId = getIntent().getStringExtra("unit_id");
		initView();
	}

	private void initView() {
		editLayout = findViewById(R.id.edit_layout);
		edit = (EditText) findViewById(R.id.discuss_edit);
		videoView = (VideoView) findViewById(R.id.video_view);
		// The player gets a third of the window height minus a third of 105dp in pixels, each
		// division truncating; with a 1920-pixel window and dp2px(105) giving 315, that is 640 -
		// 105 = 535 pixels.
		int height = DisplayUtils.getInstance().getWindowHeight() / 3 - DisplayUtils.getInstance().dp2px(105) / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		videoView.setLayoutParams(params);
		window = getWindow();
		pager = (ViewPager) findViewById(R.id.pager);
		lines = new View[] { findViewById(R.id.line_item_info),
				findViewById(R.id.line_item_discuss),
				findViewById(R.id.line_item_note),
				findViewById(R.id.line_item_chapter), };
		pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(onPageChangeListener);
		// With four pages, a limit of 4 makes the pager create all pages from position 0 onward,
		// so getItem runs early for the discussion and note pages and their fields get set.
		pager.setOffscreenPageLimit(4);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Hands the URL, view and window to the video helper, then asks the discussion and note pages
	 * to reload.
	 */
	public void setVideo(String videoUrl){
		videoPlayerUtil.setUp(this, null, videoUrl, videoView,window);
		discussFragment.refreshContent();
		noteFragment.refreshContent();
		System.err.println("unitID:"+unitId);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			changeLineState(position);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Hides every indicator and then shows the selected page's indicator; current must be 0 to 3
	 * to index lines.
	 */
	private void changeLineState(int current) {
		for (View view : lines) {
			view.setVisibility(View.INVISIBLE);
		}
		lines[current].setVisibility(View.VISIBLE);
	}

	public void onToolsClick(View v) {
		switch (v.getId()) {
		case R.id.tools_item_discuss:
			openEditLayout();
			break;
		case R.id.tools_item_share:
			showShare();
			break;
			case R.id.tools_item_note:
				// Opens the note editor for this course and unit; a RESULT_OK reply reloads the
				// note page in onActivityResult.
				Intent intent = new Intent(CourseDetailActivity.this, NoteAddActivity.class);
				intent.putExtra("course_id", course_id);
				intent.putExtra("unit_id", unitId);
				startActivityForResult(intent, ADD_NOTE_CODE);
				break;
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// Title, link and image come from intent extras, which JoinCourseActivity copies forward
		// when it opens this screen.
		String courseName = getIntent().getStringExtra("course_title");
		String courseUrl = getIntent().getStringExtra("course_url");
		String courseImage = getIntent().getStringExtra("course_image");
		// URL-encode the file name part of the image address
		String[] imageBaseName = courseImage.split("\\/");
		String iName = imageBaseName[imageBaseName.length - 1];
		try {
			// For an address ending in "a b.png", the segment becomes "a+b.png", since URLEncoder
			// turns spaces into plus signs.
			iName = URLEncoder.encode(iName, "utf-8");
			// replace takes the original name as plain text and replaces every occurrence in the
			// address, not only the last segment.
			courseImage = courseImage.replace(imageBaseName[imageBaseName.length - 1], iName);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// A missing or empty course link falls back to the site's root address.
		if (courseUrl == null || courseUrl.equals("")) {
			courseUrl = "http://www.course-site.example/";
		}
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://www.course-site.example/");
		oks.setText("我正在用#示例课堂#学习“" + courseName + "”，大家也来看看吧");
		oks.setImageUrl(courseImage);
		oks.setUrl(courseUrl);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.course-site.example/");
		oks.show(this);
	}

	public void onSendClick(View v) {
		String text = edit.getText().toString().trim();
		// Text that is only whitespace is empty after trim, so a message is shown instead of a
		// request.
		if (text.equals("")) {
			showMessage("请填写评论内容");
		} else {
			new SendDiscussTask().execute(text);
		}
	}

	public void onCancelClick(View v) {
		closeEditLayout();
	}

	/**
	 * Shows the input panel with the send label in place of discussBar, focuses the field and
	 * toggles the soft keyboard.
	 */
	private void openEditLayout() {
		editLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.discussBar).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_send).setVisibility(View.VISIBLE);
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void closeEditLayout() {
		// Does nothing when the panel is already hidden; otherwise hides it and, if the window has
		// a decor view, dismisses the keyboard with its token.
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

	@SuppressWarnings("deprecation")
	public void onDetailClick(View v) {
		// An unrecognised view leaves value at 0, so the pager goes to the first page.
		int value = 0;
		switch (v.getId()) {
		case R.id.detail_info:
			value = 0;
			break;
		case R.id.detail_discuss:
			value = 1;
			break;
		case R.id.detail_note:
			value = 2;
			break;
		case R.id.detail_chapter:
			value = 3;
			break;
		}
		pager.setCurrentItem(value);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full-screen video, then closes an open input panel, and only otherwise
		// falls through to the default; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (videoPlayerUtil != null && videoPlayerUtil.isFullScreen) {
				videoPlayerUtil.setVideoScale(CopyOfVideoPlayerUtil.SCREEN_DEFAULT);
				return true;
			}else if(editLayout.getVisibility() == View.VISIBLE){
				closeEditLayout();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// A cancelled note editor leaves the note page as it is.
		if(requestCode == ADD_NOTE_CODE && resultCode == RESULT_OK){
			noteFragment.refreshContent();
		}
    }
    
	public void onResume() {
		super.onResume();
		// The first resume creates the helper instead of resuming it.
		if(videoPlayerUtil!=null){
			videoPlayerUtil.myOnResume();
		}else{
			videoPlayerUtil = new CopyOfVideoPlayerUtil(this);
		}
	}
	
	public void onPause() {
		super.onPause();
		if(videoPlayerUtil!=null){
			videoPlayerUtil.myOnPause();
		}
	}
	 
	protected void onDestroy() {
		super.onDestroy();
		if(videoPlayerUtil!=null){
			videoPlayerUtil.myOnDestroy();
		}
	}
	
	private class SendDiscussTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// While the post is in flight, discussBar takes the place of the send label.
			findViewById(R.id.discussBar).setVisibility(View.VISIBLE);
			findViewById(R.id.text_send).setVisibility(View.INVISIBLE);
		}

		protected String doInBackground(String... params) {
			// Posts the unit, course, stored user id and trimmed text; unitId is read when this
			// runs on the background thread.
			String str = NetworkHandle
					.requestBypost(
							"/course/comment/form", 
							new String[] { "unit_id", "course_id",
									"user_id", "content" }, new String[] {
									unitId, course_id, SPUtils.getUserID(),
									params[0] });
			return str;
		}

		protected void onPostExecute(final String result) {
			String value = NetDataDealUtils.dealResult(
					CourseDetailActivity.this,
					result);
			// dealResult returns null when the request fails, and then the send label comes back
			// for another try. On success the page switches to the discussion tab, position 1,
			// before it refreshes.
			if (value != null) {
				showMessage("发表讨论成功");
				edit.setText("");
				closeEditLayout();
				if(discussFragment!=null){
					pager.setCurrentItem(1);
					discussFragment.refreshContent();
				}
			} else {
				findViewById(R.id.discussBar).setVisibility(View.INVISIBLE);
				findViewById(R.id.text_send).setVisibility(View.VISIBLE);
			}
		}
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment; positions 1 and 2 are also stored in activity
			// fields. Every fragment gets course_id and unit_id. Any position other than 0 to 2
			// gets the chapter page, which also receives the content extra, the chapter response
			// that JoinCourseActivity passes in.
			Fragment fragment = null;
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				fragment = new Fragment_detail_info();
				break;
			case 1:
				discussFragment = new Fragment_detail_discuss();
				fragment = discussFragment;
				break;
			case 2:
				noteFragment = new Fragment_detail_note();
				fragment = noteFragment;
				break;
			default:
				fragment = new Fragment_detail_chapter();
				bundle.putString("content", getIntent().getStringExtra("content"));
				break;
			}
			bundle.putString("course_id", course_id);
			bundle.putString("unit_id", unitId);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the four entries in lines and the four cases in getItem.
			return 4;
		}

	}
}
