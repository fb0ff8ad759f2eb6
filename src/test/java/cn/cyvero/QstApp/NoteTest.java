/*
 * Robolectric tests of course notes, picture picking and the my-notes screen. Each test starts the
 * test server, logs in a fresh user and seeds notes through NetworkHandle. Screens are chained by
 * capturing each started intent, building the next activity from it, and handing results back with
 * receiveResult. Picture tests install DeviceImages first and read or seed the static path and
 * bitmap lists of NoteAddActivity and NoteEditActivity. Native graphics make Bitmap encoding and
 * decoding produce real images with real sizes.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.items;
import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a1_course.NoteAddActivity;
import cn.cyvero.QstApp.a1_course.NoteDetailActivity;
import cn.cyvero.QstApp.a1_course.NoteEditActivity;
import cn.cyvero.QstApp.a2_user.MyNoteActivity;
import cn.cyvero.QstApp.model.Note;
import cn.cyvero.QstApp.photo.PhotoActivity;
import cn.cyvero.QstApp.photo.PhotoAlbumActivity;
import cn.cyvero.QstApp.photo.PhotoDetailActivity;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * ConscryptMode OFF keeps the JVM's own security provider. NATIVE graphics give real pixels and
 * sizes for the JPEG, upload and display checks.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteTest {

	@Before
	public void start() throws Exception {
		TestSupport.server();
		TestSupport.loginNewUser("notes@example.org");
	}

	@After
	public void leave() {
		TestSupport.leaveCoursePage();
	}

	/**
	 * Writes a note with no picture for course 11, unit 110, directly on the server.
	 */
	private static void writeNote(String text) {
		NetworkHandle.requestBypost("/course/notes/form",
				new String[] { "course_id", "unit_id", "user_id", "content", "picture_id" },
				new Object[] { "11", "110", "", text, "" });
	}

	/**
	 * Opens the add-note screen for the same course and unit that writeNote uses.
	 */
	private static NoteAddActivity noteScreen() {
		Intent intent = new Intent().putExtra("course_id", "11").putExtra("unit_id", "110");
		return Robolectric.buildActivity(NoteAddActivity.class, intent).setup().get();
	}

	private static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.note_edit)).setText(text);
		// right_text is the title-bar action that submits the note.
		screen.findViewById(R.id.right_text).performClick();
	}

	@Test
	public void notePageListsTheUnitsNotesAndOpensOne() throws Exception {
		writeNote("递归要有出口");
		CourseDetailActivity page = TestSupport.openCourse("11", "插画入门");
		final ListView list = TestSupport.coursePageList(page, 2);
		waitFor(() -> items(list) != null);
		assertEquals(1, items(list).getCount());
		// Position 1 opens the first note, as list positions run one ahead of adapter indices. The
		// detail screen shows its scroll view only after loading, and it hides the image view for
		// a note with no picture.
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
		final NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
		waitFor(() -> detail.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		assertEquals("递归要有出口", ((TextView) detail.findViewById(R.id.content_text)).getText().toString());
		assertEquals("插画入门", ((TextView) detail.findViewById(R.id.name_text)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.content_img).getVisibility());
	}

	@Test
	public void addingANoteFromTheCoursePageRefreshesTheNotes() throws Exception {
		CourseDetailActivity page = TestSupport.openCourse("11", "插画入门");
		page.findViewById(R.id.tools_item_note).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		final NoteAddActivity add = Robolectric.buildActivity(NoteAddActivity.class, intent).setup().get();
		// An empty note is refused with a toast. A non-empty one shows a success toast and
		// finishes with RESULT_OK. Handing that result back to the course page reloads its notes
		// page (index 2).
		send(add, "");
		assertEquals("笔记内容不能为空", ShadowToast.getTextOfLatestToast());
		send(add, "先看第二章");
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null);
		final ListView list = TestSupport.coursePageList(page, 2);
		waitFor(() -> items(list) != null && items(list).getCount() == 1);
		assertEquals("先看第二章", ((Note) items(list).getItem(0)).getContent_text());
	}

	@Test
	public void pictureIsPickedFromTheAlbumUploadedAndShownWithTheNote() throws Exception {
		DeviceImages.install();
		NoteAddActivity add = noteScreen();
		// With no picture picked yet, the image button opens the album list.
		add.onImgClick(null);
		Intent albumIntent = shadowOf(add).getNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, albumIntent).setup().get();
		GridView albums = (GridView) album.findViewById(R.id.album_gridview);
		assertEquals(1, albums.getAdapter().getCount());
		TextView name = (TextView) albums.getAdapter().getView(0, null, albums).findViewById(R.id.photoalbum_item_name);
		// The album label is the album name followed by its photo count, here the two DeviceImages
		// files.
		assertEquals("Camera(2)", name.getText().toString());
		albums.performItemClick(null, 0, 0);
		Intent photoIntent = shadowOf(album).getNextStartedActivity();
		PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, photoIntent).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.photo_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		Bitmap offScreen = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The grid's scroll listener is expected to recycle cached bitmaps outside the visible
		// range. With first visible 0 and 3 visible, key 3 lies just past that range, so its
		// bitmap must be recycled.
		PhotoActivity.gridviewBitmapCaches.put("3", offScreen);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(grid, "mOnScrollListener")).onScroll(grid, 0, 3, 5);
		assertTrue(offScreen.isRecycled());
		// Picking position 1 (the blue file) finishes the photo grid. Each result is then handed
		// back by hand, first to the album and then to the add screen, which records the picked
		// path.
		grid.performItemClick(null, 1, 1);
		assertTrue(photos.isFinishing());
		shadowOf(album).receiveResult(photoIntent, Activity.RESULT_OK, null);
		assertTrue(album.isFinishing());
		shadowOf(add).receiveResult(albumIntent, Activity.RESULT_OK, null);
		assertEquals(DeviceImages.files[1].getAbsolutePath(), NoteAddActivity.imgPaths.get(0));

		// With the HTTPS proxy port set to 1, the send is expected to fail, and the latest dialog
		// must be gone afterwards. The saved port is then restored and the same send succeeds.
		String securePort = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");
		send(add, "配图笔记");
		TestSupport.settle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("https.proxyPort", securePort);
		send(add, "配图笔记");
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Id 1 is the only note this test writes. Its picture must load wider than 100 pixels,
		// which is more than the 96-pixel stub thumbnail.
		final NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		final ImageView picture = (ImageView) detail.findViewById(R.id.content_img);
		waitFor(() -> picture.getVisibility() == View.VISIBLE);
		waitFor(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 100);
	}

	@Test
	public void pickedPictureCanBeRemovedFromItsPreview() throws Exception {
		DeviceImages.install();
		NoteAddActivity add = noteScreen();
		// Seeds the static path and bitmap lists directly, so the image button opens a preview of
		// the picked picture instead of the album.
		NoteAddActivity.imgPaths.add(DeviceImages.files[0].getAbsolutePath());
		NoteAddActivity.imageList.clear();
		NoteAddActivity.imageList.add(android.graphics.BitmapFactory.decodeFile(DeviceImages.files[0].getAbsolutePath()));
		add.onImgClick(null);
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
		PhotoDetailActivity preview = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
		// Deleting from the preview and confirming finishes it and empties the shared path list.
		// Once the result returns, the image button falls back to the album.
		preview.findViewById(R.id.right_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		assertTrue(preview.isFinishing());
		assertEquals(0, NoteAddActivity.imgPaths.size());
		shadowOf(add).receiveResult(intent, Activity.RESULT_OK, null);
		add.onImgClick(null);
		assertEquals(PhotoAlbumActivity.class.getName(),
				shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editedNotesPictureCanBeRemovedAndAnotherPicked() throws Exception {
		DeviceImages.install();
		// Uploads a JPEG, bounded to 200x200, as a JSON body with the current token to the
		// absolute upload URL. It then writes a note whose picture_id is 1, the first upload in
		// this test.
		java.util.List<org.apache.http.NameValuePair> upload = new java.util.ArrayList<org.apache.http.NameValuePair>();
		upload.add(new org.apache.http.message.BasicNameValuePair("data", new org.json.JSONObject()
				.put("token", cn.cyvero.QstApp.utils.SPUtils.getToken()).put("content_type", "jpg")
				.put("content", cn.cyvero.QstApp.utils.ImageCompressUtil.bitmapToString(
						DeviceImages.files[0].getAbsolutePath(), 200, 200)).toString()));
		NetworkHandle.requestBypost(upload, "https://api.example/mobile_api/v1/course/picture/upload", "");
		NetworkHandle.requestBypost("/course/notes/form",
				new String[] { "course_id", "unit_id", "user_id", "content", "picture_id" },
				new Object[] { "11", "110", "", "带图的笔记", "1" });
		final MyNoteActivity mine = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listView);
		waitFor(() -> items(list) != null);
		// Context item 0 on index 0 opens the edit screen for the note. That screen shows its
		// image view once the picture has loaded.
		mine.onContextItemSelected(menuPick(0, 0));
		final NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		waitFor(() -> edit.findViewById(R.id.note_img).getVisibility() == View.VISIBLE);
		// A save sent while the HTTPS proxy port is 1 is expected to fail, and the dialog must be
		// dismissed. The port is restored before the picture steps.
		String securePort = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1");
		send(edit, "带图的笔记");
		TestSupport.settle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("https.proxyPort", securePort);
		edit.onImgClick(null);
		Intent preview = shadowOf(edit).getNextStartedActivity();
		assertEquals(20, preview.getIntExtra("who", 0));
		PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, preview).setup().get();
		detail.findViewById(R.id.right_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// Deleting from this preview empties NoteEditActivity's own path list. After the result
		// returns, the image button opens the album again.
		assertEquals(0, NoteEditActivity.imgPaths.size());
		shadowOf(edit).receiveResult(preview, Activity.RESULT_OK, null);
		edit.onImgClick(null);
		assertEquals(PhotoAlbumActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	/** A context-menu pick on the list row of the note at index. */
	private static RoboMenuItem menuPick(int id, final int index) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The +1 matches the list's leading row, just as performItemClick with position 1
				// opens the first item elsewhere. targetView is null, so the menu handler can rely
				// only on the position.
				return new AdapterView.AdapterContextMenuInfo(null, index + 1, 0);
			}
		};
	}

	@Test
	public void myNotesEditAndDeleteThroughTheLongPressMenu() throws Exception {
		writeNote("旧的笔记");
		writeNote("要删的笔记");
		final MyNoteActivity mine = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listView);
		waitFor(() -> items(list) != null);
		assertEquals(2, items(list).getCount());

		// Menu item 0 edits and item 1 deletes. Index 1 is the older note because the newest comes
		// first, and the edit screen opens showing its text.
		mine.onContextItemSelected(menuPick(0, 1));
		Intent intent = shadowOf(mine).getNextStartedActivity();
		assertEquals(NoteEditActivity.class.getName(), intent.getComponent().getClassName());
		NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class, intent).setup().get();
		assertEquals("旧的笔记", ((EditText) edit.findViewById(R.id.note_edit)).getText().toString());
		send(edit, "改过的笔记");
		waitFor(edit::isFinishing);
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());

		// Deleting index 0, the newer note, drops the count to 1. The edit result delivered
		// afterwards reloads the list with the changed text.
		mine.onContextItemSelected(menuPick(1, 0));
		waitFor(() -> items(list).getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		shadowOf(mine).receiveResult(intent, Activity.RESULT_OK, null);
		waitFor(() -> "改过的笔记".equals(((Note) items(list).getItem(0)).getContent_text()));
	}

	@Test
	public void myNotesWithNoneOfMineShowTheHint() throws Exception {
		// This note belongs to the first user, so it stays out of the second user's list. The hint
		// image shows until that user writes a note and the list is refreshed.
		writeNote("别人的笔记");
		TestSupport.loginNewUser("quiet@example.org");
		final MyNoteActivity mine = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
		waitFor(() -> mine.findViewById(R.id.hint_img).getVisibility() == View.VISIBLE);
		writeNote("我的第一条");
		final ListView list = (ListView) mine.findViewById(R.id.listView);
		((XListView) list).setRefresh();
		waitFor(() -> items(list) != null && items(list).getCount() == 1);
		assertEquals(View.GONE, mine.findViewById(R.id.hint_img).getVisibility());
	}
}
