/*
 * Drives the app from the launcher through the theme-12 More tab to the About screen. It checks
 * the operator details the backend supplies, the union page, and the intents that the About
 * screen's contact rows send out of the app. Each test starts at home() and returns to
 * MoreActivity_12 with ec_back before it opens the next item.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MoreActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.UnionActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import org.junit.Test;

/** About us and the union page, and the call, e-mail and website from the About screen. */
public class AboutTest extends AppTest {

	/**
	 * Every test here begins from the More tab, so this helper waits until MoreActivity_12 is on
	 * top before returning.
	 */
	private static AppDriver more() {
		return home().click("tab_more").untilActivity(MoreActivity_12.class);
	}

	@Test
	public void aboutShowsTheOperatorFromTheBackendAndUnionItsPage() {
		AppDriver app = more();
		app.click("ec_about").untilActivity(AboutActivity.class);
		assertEquals("中国商标交易网", app.text("company_name_text"));
		assertEquals("400-800-1234", app.text("company_phone_text"));
		assertEquals("service@example.com", app.text("company_email_text"));
		// Only part of the description is checked, so more text around it on screen does not fail
		// the test.
		assertTrue(app.screenText().contains("汇集全国商标代理机构与品牌商家"));
		app.click("ec_back").untilActivity(MoreActivity_12.class);
		app.click("ec_union").untilActivity(UnionActivity.class);
		assertTrue(app.screenText().contains("合作联盟"));
		app.click("ec_back").untilActivity(MoreActivity_12.class);
	}

	@Test
	public void aboutCallsWritesAndOpensTheWebsite() {
		AppDriver app = more();
		app.click("ec_about").untilActivity(AboutActivity.class);
		app.click("company_phone");
		// No activity of this app answers a dial intent, so AppDriver.follow records it in
		// outside. Removing it here lets the next remove(0) reach the e-mail intent.
		Intent dial = app.outside.remove(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());

		app.click("company_email");
		// The intent sent out carries the ACTION_SEND intent in its EXTRA_INTENT extra, so that
		// inner intent is the one checked.
		Intent mail = app.outside.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "service@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		app.click("company_website").untilActivity(WebViewActivity.class);
		assertEquals("中国商标交易网", app.text("ec_title"));
		String url = app.url("web_borrow_in");
		// Only the scheme and the path's end are checked, so the stub backend's host and port may
		// be anything.
		assertTrue(url, url.startsWith("http://") && url.endsWith("/page/about"));
	}
}
