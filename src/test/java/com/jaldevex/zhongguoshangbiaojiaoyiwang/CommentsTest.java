package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MainContainerActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECDetailCommentActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECSupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LoginActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J18: read and post comments, the comment count; J21: send feedback (both through CommentUtils). */
public class CommentsTest extends AppTest {

	private List<Map<String, Object>> kept;

	@Before
	public void keepComments() {
		kept = comments();
	}

	@After
	public void restoreComments() {
		synchronized (StubServer.data()) {
			StubServer.data().put("comments", kept);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> comments() {
		synchronized (StubServer.data()) {
			return new ArrayList<>((List<Map<String, Object>>) StubServer.data().get("comments"));
		}
	}

	@SuppressWarnings("unchecked")
	private static void addComment(long type, long subjectId, String content) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", 9000L + subjectId * 100 + comments().size());
		c.put("type", type);
		c.put("subjectId", subjectId);
		c.put("userId", 2001L);
		c.put("username", "13900000001");
		c.put("content", content);
		c.put("date", "2014-07-22 09:00:00");
		synchronized (StubServer.data()) {
			((List<Object>) StubServer.data().get("comments")).add(c);
		}
	}

	private static void logIn(AppDriver app) {
		app.untilActivity(LoginActivity.class);
		app.type("loginname_l", "13800138000").type("password_l", "123456").click("login");
	}

	private static Intent commentsOf(int id, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), ECDetailCommentActivity.class)
				.putExtra("info.entry", id).putExtra("info.type", type);
	}

	@Test
	public void aVisitorPostsACommentOnAProductAfterLoggingIn() {
		AppDriver app = AppDriver.launcher().untilActivity(MainContainerActivity_12.class);
		app.untilText("在线询价").click("catalog_item_ll").untilActivity(SupplyDetailsActivity_12.class);
		String title = ((TextView) app.find("supply_details_title")).getText().toString();
		app.click("info_detial_comment").untilActivity(ECDetailCommentActivity.class).untilText("评论");

		app.type("info_comment", "请问可以分期付款吗？").click("comment_submit");
		logIn(app);
		app.untilActivity(ECDetailCommentActivity.class).click("comment_submit");
		app.until("the answer", () -> "评论成功".equals(app.toast()), 15000);
		assertEquals("", ((TextView) app.find("info_comment")).getText().toString());

		app.back().untilActivity(SupplyDetailsActivity_12.class);
		app.click("info_detial_comment").untilActivity(ECDetailCommentActivity.class).untilText("请问可以分期付款吗？");
		assertTrue(app.screenText().contains("13800138000"));
		Map<String, Object> posted = comments().get(comments().size() - 1);
		assertEquals(1L, ((Number) posted.get("type")).longValue());
		assertEquals(title, titleOfGoods(((Number) posted.get("subjectId")).longValue()));
	}

	@SuppressWarnings("unchecked")
	private static String titleOfGoods(long id) {
		synchronized (StubServer.data()) {
			for (Map<String, Object> g : (List<Map<String, Object>>) StubServer.data().get("goods")) {
				if (((Number) g.get("id")).longValue() == id) {
					return (String) g.get("title");
				}
			}
		}
		return null;
	}

	@Test
	public void theCommentListOfANewsPagesByTen() {
		for (int i = 1; i <= 12; i++) {
			addComment(3, 202, "第" + i + "条评论");
		}
		AppDriver app = AppDriver.start(commentsOf(202, 3)).untilText("第12条评论");
		assertEquals(1 + 10 + 1, ((ListView) app.find("comment_list")).getCount());
		assertFalse(app.screenText().contains("审查期限缩短是好消息。"));

		app.scrollTo("comment_list", 11).clickText("查看更多");
		app.until("the second page", () -> ((ListView) app.find("comment_list")).getCount() == 1 + 13 + 1,
				15000);
		app.scrollTo("comment_list", 13);
		assertTrue(app.screenText().contains("审查期限缩短是好消息。"));
	}

	@Test
	public void anEmptyCommentOrFeedbackIsRefusedWithoutAsking() {
		AppDriver app = AppDriver.start(commentsOf(101, 1)).untilText("过户周期大概多久？");
		app.type("info_comment", "   ").click("comment_submit");
		assertEquals("请输入内容", app.toast());
		assertTrue(app.activity() instanceof ECDetailCommentActivity);

		AppDriver feedback = AppDriver.start(FeedBackActivity.class).click("title_send");
		assertEquals("请输入内容", feedback.toast());
		assertTrue(feedback.activity() instanceof FeedBackActivity);
		assertEquals(kept, comments());
	}

	@Test
	public void theProductDetailShowsTheBackendsCommentCount() {
		addComment(1, 101, "已购买，服务不错。");
		AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ECSupplyDetailsActivity.class)
				.putExtra("intent.id", 101));
		app.until("the count", () -> "3".contentEquals(((TextView) app.find("supply_details_comment")).getText()),
				15000);
	}

	@Test
	public void aVisitorSendsFeedbackFromTheMoreTabAfterLoggingIn() {
		AppDriver app = AppDriver.launcher().untilActivity(MainContainerActivity_12.class);
		app.click("tab_more").click("ec_feedback").untilActivity(FeedBackActivity.class);
		app.type("content", "希望增加商标查询功能");
		assertEquals("130", ((TextView) app.find("length")).getText().toString());
		app.click("title_send");
		logIn(app);
		app.untilActivity(FeedBackActivity.class).click("title_send");
		app.until("the answer", () -> "发送成功".equals(app.toast()), 15000);

		Map<String, Object> sent = comments().get(comments().size() - 1);
		assertEquals("希望增加商标查询功能", sent.get("content"));
		assertEquals(4L, ((Number) sent.get("type")).longValue());
		assertEquals(1001L, ((Number) sent.get("userId")).longValue());
	}
}
