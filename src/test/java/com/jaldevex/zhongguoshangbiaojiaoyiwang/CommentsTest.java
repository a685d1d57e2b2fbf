/*
 * Drives the comment and feedback screens end to end against the stub server, then checks both
 * what the app shows and what was stored in the server's "comments" records. Seeded comments from
 * addComment are added to the server data before the screen under test starts. Posting as a
 * visitor first opens the login screen, and the comment or feedback must then be submitted again.
 * Tests wait up to 15 seconds for the success toast before reading the last stored record.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECDetailCommentActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECSupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LoginActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Read and post comments, the comment count; send feedback (both through CommentUtils). */
public class CommentsTest extends AppTest {

	/**
	 * Appends a comment record by user 2001, not the member 1001 who logs in elsewhere. The id is
	 * 9000 + subjectId * 100 + the current comment count, so for subject 202 with 5 records
	 * present it is 9000 + 20200 + 5 = 29205. Each call adds one record, so successive calls on
	 * one subject get distinct ids.
	 */
	private static void addComment(long type, long subjectId, String content) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", 9000L + subjectId * 100 + copyOf("comments").size());
		c.put("type", type);
		c.put("subjectId", subjectId);
		c.put("userId", 2001L);
		c.put("username", "13900000001");
		c.put("content", content);
		c.put("date", "2014-07-22 09:00:00");
		// The list is changed only while holding the StubServer.data() monitor, the same lock
		// FavouritesTest takes for its writes.
		synchronized (StubServer.data()) {
			data("comments").add(c);
		}
	}

	/**
	 * Intent for one subject's comment list. info.entry carries the subject id and info.type its
	 * kind; the tests use 1 for a product and 3 for a news item.
	 */
	private static Intent commentsOf(int id, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), ECDetailCommentActivity.class)
				.putExtra("info.entry", id).putExtra("info.type", type);
	}

	@Test
	public void aVisitorPostsACommentOnAProductAfterLoggingIn() {
		AppDriver app = productDetail();
		String title = app.text("supply_details_title");
		app.click("info_detial_comment").untilActivity(ECDetailCommentActivity.class).untilText("评论");

		app.type("info_comment", "请问可以分期付款吗？").click("comment_submit");
		// Submitting while logged out opens the login screen, so after logging in the comment is
		// submitted a second time. The field is cleared only on success.
		app.untilActivity(LoginActivity.class).logIn("13800138000", "123456");
		app.untilActivity(ECDetailCommentActivity.class).click("comment_submit");
		app.until("the answer", () -> "评论成功".equals(app.toast()), 15000);
		assertEquals("", app.text("info_comment"));

		// Reopening the list fetches it again, so the new comment appearing under the poster's
		// login name shows it was stored.
		app.back().untilActivity(SupplyDetailsActivity_12.class);
		app.click("info_detial_comment").untilActivity(ECDetailCommentActivity.class).untilText("请问可以分期付款吗？");
		assertTrue(app.screenText().contains("13800138000"));
		// The last stored comment must be of the product kind and point at the goods record whose
		// title the detail screen showed.
		Map<String, Object> posted = copyOf("comments").get(copyOf("comments").size() - 1);
		assertEquals(1L, ((Number) posted.get("type")).longValue());
		assertEquals(title, record("goods", ((Number) posted.get("subjectId")).longValue()).get("title"));
	}

	@Test
	public void theCommentListOfANewsPagesByTen() {
		// Twelve comments are added to news 202. The first page shows ten rows and not yet the
		// seeded comment. Loading more brings the rows to thirteen: the twelve added plus one
		// seeded.
		for (int i = 1; i <= 12; i++) {
			addComment(3, 202, "第" + i + "条评论");
		}
		AppDriver app = AppDriver.start(commentsOf(202, 3)).untilText("第12条评论");
		assertEquals(1 + 10 + 1, ((ListView) app.find("comment_list")).getCount());
		assertFalse(app.screenText().contains("审查期限缩短是好消息。"));

		app.scrollToEnd("comment_list").clickText("查看更多");
		app.until("the second page", () -> ((ListView) app.find("comment_list")).getCount() == 1 + 13 + 1,
				15000);
		app.scrollToEnd("comment_list");
		assertTrue(app.screenText().contains("审查期限缩短是好消息。"));
	}

	@Test
	public void anEmptyCommentOrFeedbackIsRefusedWithoutAsking() {
		// Snapshot compared at the end: blank input must be refused locally with a toast and add
		// nothing to the server.
		List<Map<String, Object>> seeded = copyOf("comments");
		AppDriver app = AppDriver.start(commentsOf(101, 1)).untilText("过户周期大概多久？");
		// Three spaces count as empty input.
		app.type("info_comment", "   ").click("comment_submit");
		assertEquals("请输入内容", app.toast());
		assertTrue(app.activity() instanceof ECDetailCommentActivity);

		// Feedback is sent with its field left untouched.
		AppDriver feedback = AppDriver.start(FeedBackActivity.class).click("title_send");
		assertEquals("请输入内容", feedback.toast());
		assertTrue(feedback.activity() instanceof FeedBackActivity);
		assertEquals(seeded, copyOf("comments"));
	}

	@Test
	public void theProductDetailShowsTheBackendsCommentCount() {
		// One added comment on product 101 makes the detail show 3, so the seed already holds two
		// comments for it.
		addComment(1, 101, "已购买，服务不错。");
		AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ECSupplyDetailsActivity.class)
				.putExtra("intent.id", 101));
		app.until("the count", () -> "3".equals(app.text("supply_details_comment")), 15000);
	}

	@Test
	public void aVisitorSendsFeedbackFromTheMoreTabAfterLoggingIn() {
		AppDriver app = home();
		app.click("tab_more").click("ec_feedback").untilActivity(FeedBackActivity.class);
		app.type("content", "希望增加商标查询功能");
		assertEquals("130", app.text("length"));
		app.click("title_send");
		app.untilActivity(LoginActivity.class).logIn("13800138000", "123456");
		app.untilActivity(FeedBackActivity.class).click("title_send");
		app.until("the answer", () -> "发送成功".equals(app.toast()), 15000);

		// Feedback lands in the same comments list, as type 4 under the logged-in member's id
		// 1001.
		Map<String, Object> sent = copyOf("comments").get(copyOf("comments").size() - 1);
		assertEquals("希望增加商标查询功能", sent.get("content"));
		assertEquals(4L, ((Number) sent.get("type")).longValue());
		assertEquals(1001L, ((Number) sent.get("userId")).longValue());
	}
}
