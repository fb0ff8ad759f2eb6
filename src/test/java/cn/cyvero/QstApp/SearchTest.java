/*
 * Robolectric tests of the search screen. Typing fetches keyword hints, and the search button
 * shows a result count and a result list. Each search updates a history kept in shared preferences
 * as a "~"-separated string, newest first, which a newly started screen reads back into its
 * history list.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.items;
import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvero.QstApp.a0_home.SearchActivity;
import cn.cyvero.QstApp.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private SearchActivity activity;
	private EditText edit;

	@Before
	public void start() throws Exception {
		TestSupport.server();
		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		edit = (EditText) activity.findViewById(R.id.search_edit);
	}

	/** Types the keyword, waits for the hints, then presses the search button. */
	private void search(String keyword) throws Exception {
		edit.setText(keyword);
		waitFor(() -> activity.findViewById(R.id.auto_hint_layout).getVisibility() == View.VISIBLE);
		activity.onSearchSureClick(null);
		// Returns only once the result layout is visible.
		waitFor(() -> activity.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
	}

	private String countText() {
		return ((TextView) activity.findViewById(R.id.result_count_text)).getText().toString();
	}

	@Test
	public void typingShowsMatchingHintsAndSearchShowsTheResultCount() throws Exception {
		edit.setText("go");
		final ListView hints = (ListView) activity.findViewById(R.id.auto_listView);
		waitFor(() -> items(hints) != null);
		// "go" matches one course, both as a hint and as a result, and becomes the only history
		// entry.
		assertEquals(1, items(hints).getCount());
		activity.onSearchSureClick(null);
		waitFor(() -> activity.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
		assertEquals("共找到1个相关课程", countText());
		ListView results = (ListView) activity.findViewById(R.id.result_listView);
		assertEquals(1, items(results).getCount());
		assertEquals("go", SPUtils.getSPdata("search_history", ""));
	}

	@Test
	public void newKeywordAfterASecondPageShowsOnlyItsOwnResults() throws Exception {
		search("入门");
		final ListView results = (ListView) activity.findViewById(R.id.result_listView);
		// Loading a second page of "入门" results gives 24 rows. A new keyword must replace them,
		// leaving only its own 2.
		TestSupport.loadMore(results);
		waitFor(() -> items(results).getCount() == 24);
		edit.setText("设计");
		activity.onSearchSureClick(null);
		waitFor(() -> "共找到2个相关课程".equals(countText()));
		assertEquals(2, items(results).getCount());
	}

	@Test
	public void historyKeepsTheFiveMostRecentAcrossStarts() throws Exception {
		// Traced history: 语, then Java~语, then 设计~Java~语, then 入门~设计~Java~语, then 英语~入门~设计~Java~语.
		// The repeated 语 moves to the front without duplication, giving five entries.
		for (String word : new String[] { "语", "Java", "设计", "入门", "英语", "语" }) {
			search(word);
		}
		assertEquals("语~英语~入门~设计~Java", SPUtils.getSPdata("search_history", ""));
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.search_history_listview);
		assertEquals(5, history.getAdapter().getCount());
		// The history list has no leading row, so position 1 is the second entry, 英语, which fills
		// the search box.
		history.performItemClick(null, 1, 1);
		assertEquals("英语", ((EditText) again.findViewById(R.id.search_edit)).getText().toString());
	}

	@Test
	public void emptyBoxLeavesTheHistoryAndClearingEmptiesIt() throws Exception {
		search("Java");
		// Emptying the box brings back the history title, and searching with the box empty adds
		// nothing to the history.
		edit.setText("");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sear_next_title_lv).getVisibility());
		activity.onSearchSureClick(null);
		assertEquals("Java", SPUtils.getSPdata("search_history", ""));
		activity.onClearHistoryClick(null);
		assertEquals("", SPUtils.getSPdata("search_history", ""));
		assertEquals(0, ((ListView) activity.findViewById(R.id.search_history_listview)).getAdapter().getCount());
	}

	@Test
	public void clearButtonEmptiesTheBox() throws Exception {
		edit.setText("Java");
		// The clear control empties the box.
		activity.onEditClearClick(null);
		assertEquals("", edit.getText().toString());
	}
}
