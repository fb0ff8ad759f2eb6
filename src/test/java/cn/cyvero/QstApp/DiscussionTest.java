/*
 * Robolectric tests of course discussion posts. Each test starts the test server and logs in a
 * fresh user. It seeds posts and replies directly through NetworkHandle, then drives the course
 * page, the post detail screen or the my-discussions screen and inspects list adapters. Loaded
 * data arrives asynchronously, so every check on it first goes through waitFor or settle.
 * leaveCoursePage runs after every test.
 */
package cn.cyvero.QstApp;

import static cn.cyvero.QstApp.TestSupport.items;
import static cn.cyvero.QstApp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvero.QstApp.a1_course.CourseDetailActivity;
import cn.cyvero.QstApp.a1_course.DiscussDetailActivity;
import cn.cyvero.QstApp.a2_user.MyDiscussActivity;
import cn.cyvero.QstApp.model.Discuss;
import cn.cyvero.QstApp.utils.JsonUtils;
import cn.cyvero.QstApp.utils.NetworkHandle;
import cn.cyvero.QstApp.view.pulllistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

	@Before
	public void start() throws Exception {
		TestSupport.server();
	}

	@After
	public void leave() {
		TestSupport.leaveCoursePage();
	}

	private static CourseDetailActivity coursePage() throws Exception {
		return TestSupport.openCourse("10", "摄影入门");
	}

	/**
	 * Creates a post for course 10 in the given unit directly on the server, without any screen.
	 * The course page under test lists unit 100.
	 */
	private static void post(String unit, String text) {
		NetworkHandle.requestBypost("/course/comment/form",
				new String[] { "unit_id", "course_id", "user_id", "content" }, new String[] { unit, "10", "", text });
	}

	/**
	 * The discussion list sits on the course page's second pager page (index 1).
	 */
	private static ListView discussList(CourseDetailActivity page) {
		return TestSupport.coursePageList(page, 1);
	}

	@Test
	public void discussionPageListsTheUnitsPostsNewestFirst() throws Exception {
		TestSupport.loginNewUser("list@example.org");
		post("100", "第一条");
		post("100", "第二条");
		post("101", "别的单元");
		CourseDetailActivity page = coursePage();
		final ListView list = discussList(page);
		// Only the two posts to unit 100 appear, and the one to unit 101 is left out. Index 0
		// holds the later post, so the list runs newest first.
		waitFor(() -> items(list) != null);
		assertEquals(2, items(list).getCount());
		Discuss newest = (Discuss) items(list).getItem(0);
		assertEquals("第二条", newest.getContent());
		assertEquals("学员16", newest.getUser_name());
		assertTrue(newest.getUser_avatar().startsWith("http://demo.example/static/avatar"));
	}

	@Test
	public void aPageOfOneMorePostKeepsTheLoadMoreFooter() throws Exception {
		TestSupport.loginNewUser("many@example.org");
		// Twenty-one posts fill one page of 20 and leave exactly one for the next page.
		for (int i = 1; i <= 21; i++) {
			post("100", "帖子" + i);
		}
		final MyDiscussActivity mine = Robolectric.buildActivity(MyDiscussActivity.class).setup().get();
		waitFor(() -> myPage(mine, 0) != null && items(myPage(mine, 0)) != null);
		final ListView list = myPage(mine, 0);
		assertEquals(20, items(list).getCount());
		// Loading more takes the count from 20 to 21, with the oldest post landing last at index
		// 20. The footer must stay visible after this short page.
		TestSupport.loadMore(list);
		waitFor(() -> items(list).getCount() == 21);
		assertEquals("帖子1", ((Discuss) items(list).getItem(20)).getContent());
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void postingFromTheCoursePageListsThePost() throws Exception {
		TestSupport.loginNewUser("post@example.org");
		CourseDetailActivity page = coursePage();
		// Opening the discussion tool reveals the input bar. Sending with an empty box only shows
		// a toast and makes no post.
		page.findViewById(R.id.tools_item_discuss).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.edit_layout).getVisibility());
		page.onSendClick(null);
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.discuss_edit)).setText("讲得很清楚");
		page.onSendClick(null);
		waitFor(() -> ShadowToast.showedToast("发表讨论成功"));
		// After a successful post, the pager switches to the discussion page (1), the input bar
		// hides, and the list reloads with the new post.
		assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(View.GONE, page.findViewById(R.id.edit_layout).getVisibility());
		final ListView list = discussList(page);
		waitFor(() -> items(list) != null && items(list).getCount() == 1);
		assertEquals("讲得很清楚", ((Discuss) items(list).getItem(0)).getContent());
	}

	@Test
	public void postAfterLoadingMoreIsFirstAndNoPostIsListedTwice() throws Exception {
		TestSupport.loginNewUser("more@example.org");
		post("100", "第一条");
		CourseDetailActivity page = coursePage();
		final ListView list = discussList(page);
		// Loading more on a one-post list must add nothing. After the new post, a count of 2 shows
		// the new post first and the older post listed only once.
		TestSupport.settle();
		TestSupport.loadMore(list);
		TestSupport.settle();
		page.findViewById(R.id.tools_item_discuss).performClick();
		((EditText) page.findViewById(R.id.discuss_edit)).setText("第二条");
		page.onSendClick(null);
		waitFor(() -> ShadowToast.showedToast("发表讨论成功"));
		TestSupport.settle();
		assertEquals(2, items(list).getCount());
		assertEquals("第二条", ((Discuss) items(list).getItem(0)).getContent());
		assertEquals("第一条", ((Discuss) items(list).getItem(1)).getContent());
	}

	@Test
	public void detailShowsThePostFirstAndTakesReplies() throws Exception {
		TestSupport.loginNewUser("reply@example.org");
		post("100", "有问题请教");
		CourseDetailActivity page = coursePage();
		final ListView posts = discussList(page);
		waitFor(() -> items(posts) != null);
		// List positions run one ahead of adapter indices here, so position 1 opens the first
		// post. The intent this starts is captured and used to build a real detail screen.
		posts.performItemClick(null, 1, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		final DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class, intent).setup().get();
		final ListView list = (ListView) detail.findViewById(R.id.listView);
		waitFor(() -> items(list) != null);
		// The detail list starts with the post itself. A successful reply is appended after it,
		// giving two rows.
		assertEquals(1, items(list).getCount());
		detail.findViewById(R.id.right_text).performClick();
		detail.onSendClick(null);
		assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.discuss_edit)).setText("看第二章");
		detail.onSendClick(null);
		waitFor(() -> ShadowToast.showedToast("回复成功"));
		assertEquals(2, items(list).getCount());
		assertEquals("有问题请教", ((Discuss) items(list).getItem(0)).getContent());
		assertEquals("看第二章", ((Discuss) items(list).getItem(1)).getContent());

		// A post with comment id 999, which this test never creates. Replying to it must fail, and
		// the latest dialog must no longer be showing afterwards.
		Discuss gone = JsonUtils.stringToClass(Discuss.class, "{\"comment_id\":\"999\",\"content\":\"已删除\"}");
		DiscussDetailActivity missing = Robolectric.buildActivity(DiscussDetailActivity.class,
				new Intent().putExtra("discuss", gone)).setup().get();
		TestSupport.settle();
		((EditText) missing.findViewById(R.id.discuss_edit)).setText("还在吗");
		missing.onSendClick(null);
		TestSupport.settle();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	private static ListView myPage(MyDiscussActivity activity, int position) {
		return TestSupport.coursePageList(activity, position);
	}

	@Test
	public void myDiscussionsSeparatePublishedAndReplied() throws Exception {
		TestSupport.loginNewUser("other@example.org");
		post("100", "别人的帖子");
		TestSupport.loginNewUser("mine@example.org");
		post("100", "我的帖子");
		// Replies to comment 1, the other user's post created first in this test. That post should
		// therefore appear on the replied page, not the published one.
		NetworkHandle.requestBypost("/course/comment/reply", new String[] { "comment_id", "user_id", "content" },
				new String[] { "1", "", "同问" });
		final MyDiscussActivity mine = Robolectric.buildActivity(MyDiscussActivity.class).setup().get();
		waitFor(() -> myPage(mine, 1) != null && items(myPage(mine, 0)) != null && items(myPage(mine, 1)) != null);
		assertEquals("我的帖子", ((Discuss) items(myPage(mine, 0)).getItem(0)).getContent());
		assertEquals("别人的帖子", ((Discuss) items(myPage(mine, 1)).getItem(0)).getContent());
		// Tapping the second tab moves the pager to page 1 and colours that tab with the highlight
		// blue.
		mine.onItemCLick(mine.findViewById(R.id.text_item_comment));
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(mine.getResources().getColor(R.color.general_blue_text_color),
				((TextView) mine.findViewById(R.id.text_item_comment)).getCurrentTextColor());
		// Clicking the replied post passes the Discuss object itself to the detail screen as the
		// serializable extra "discuss".
		myPage(mine, 1).performItemClick(null, 1, 0);
		Intent intent = shadowOf(mine).getNextStartedActivity();
		assertEquals(DiscussDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("别人的帖子", ((Discuss) intent.getSerializableExtra("discuss")).getContent());
	}

	@Test
	public void emptyMyDiscussionsPageShowsItsHint() throws Exception {
		TestSupport.loginNewUser("quiet@example.org");
		final MyDiscussActivity mine = Robolectric.buildActivity(MyDiscussActivity.class).setup().get();
		waitFor(() -> myPage(mine, 0) != null);
		// The hint is a sibling of the list inside the list's parent. With no posts, the adapter
		// stays null and the hint shows.
		final View hint = ((View) myPage(mine, 0).getParent()).findViewById(R.id.hint_layout);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(null, items(myPage(mine, 0)));
		// A post made after the first load appears only once setRefresh reloads the list, and that
		// reload also hides the hint.
		post("100", "第一帖");
		((XListView) myPage(mine, 0)).setRefresh();
		waitFor(() -> items(myPage(mine, 0)) != null && items(myPage(mine, 0)).getCount() == 1);
		assertEquals(View.GONE, hint.getVisibility());
	}
}
