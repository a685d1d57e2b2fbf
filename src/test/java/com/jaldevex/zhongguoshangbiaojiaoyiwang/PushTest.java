/*
 * Runs the app against the stub backend to check push messages. It covers the list screen reached
 * from the More tab and its rows, and a row click that sends a page outside the app and is
 * recorded by the backend. It also checks the new-message mark raised by the fetch at the start,
 * the list staying filled once the backend stops, and that messages already cached as seen do not
 * count as new.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MoreActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.PushEntryData;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.PushService;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.FileCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MoreActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.NotificationActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The push messages fetched at the start, their "new" mark, the message list and its clicks. */
public class PushTest extends AppTest {

	@Test
	public void messagesAreListedAndAClickIsReportedAndOpened() {
		AppDriver app = home().click("tab_more").untilActivity(MoreActivity_12.class);
		app.click("ec_notification").untilActivity(NotificationActivity.class);
		app.untilText("新《商标法》解读专题上线，欢迎查看。");
		assertTrue(app.screenText().contains("2014-07-18 15:30:00"));
		assertEquals(3, app.<ListView>find("list").getAdapter().getCount());

		// Counts the clicks recorded before this one, so the wait below looks for exactly one
		// more.
		int before = copyOf("pushClicks").size();
		app.clickItem("list", 0);
		// The page start is captured in outside rather than opening a screen here, and removing it
		// lets the final isEmpty check expect no further intent.
		Intent browser = app.outside.remove(0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/page/ad2"));
		app.until("the click reported", () -> copyOf("pushClicks").size() == before + 1, 5000);
		// The first row's message is id 3; the value is read through Number, so an Integer or a
		// Long both compare as 3L.
		assertEquals(3L, ((Number) copyOf("pushClicks").get(before).get("msgid")).longValue());

		// a message without a page has no arrow and opens nothing
		ListView list = app.find("list");
		assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.right_arrow).getVisibility());
		app.clickItem("list", 2);
		assertTrue(app.outside.isEmpty());
	}

	@Test
	public void newMessagesMarkTheMoreScreenAndStayForTheListWithoutBackend() {
		AppDriver app = home();
		// HAVINGNEW is a static flag that the start's push fetch sets; the wait allows up to 15 s.
		app.until("new push messages", () -> PushService.HAVINGNEW, 15000);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "push.news.action".equals(i.getAction())));
		AppDriver more = AppDriver.start(MoreActivity.class);
		assertEquals(View.VISIBLE, more.find("push_new").getVisibility());

		// With the backend stopped, the three rows can only come from what the earlier fetch kept.
		StubServer.stop();
		AppDriver list = AppDriver.start(NotificationActivity.class);
		list.untilText("您关注的服装类商标有新的报价。");
		assertEquals(3, list.<ListView>find("list").getAdapter().getCount());
	}

	@Test
	public void messagesSeenBeforeAreNotNew() {
		ArrayList<PushEntryData> seen = new ArrayList<PushEntryData>();
		for (int id = 1; id <= 3; id++) {
			PushEntryData data = new PushEntryData();
			data.id = id;
			seen.add(data);
		}
		// Caches entries with ids 1 to 3 under "push" before the start, so messages with these ids
		// count as seen.
		FileCache.getInstance().put("push", seen, true);
		// Nothing signals that no new message arrived, so the start is given 1500 ms to fetch
		// before the flag is read.
		home().settle(1500);
		assertFalse(PushService.HAVINGNEW);
		AppDriver more = AppDriver.start(MoreActivity.class);
		// When nothing is new, the mark view is absent from the screen, not just hidden.
		assertNull(more.findOrNull("push_new"));
	}
}
