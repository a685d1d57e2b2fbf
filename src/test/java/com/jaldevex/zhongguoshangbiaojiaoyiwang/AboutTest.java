package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.HomeActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MoreActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.UnionActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import org.junit.Test;

/** J21 (about us, union page) and J20 from the About screen (call, e-mail, website). */
public class AboutTest extends AppTest {

	private static AppDriver more() {
		AppDriver app = AppDriver.launcher();
		app.untilActivity(HomeActivity_12.class);
		app.click("tab_more").untilActivity(MoreActivity_12.class);
		return app;
	}

	@Test
	public void aboutShowsTheOperatorFromTheBackendAndUnionItsPage() {
		AppDriver app = more();
		app.click("ec_about").untilActivity(AboutActivity.class);
		assertEquals("中国商标交易网", app.<android.widget.TextView>find("company_name_text").getText().toString());
		assertEquals("400-800-1234", app.<android.widget.TextView>find("company_phone_text").getText().toString());
		assertEquals("service@example.com", app.<android.widget.TextView>find("company_email_text").getText().toString());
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
		Intent dial = app.outside.remove(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());

		app.click("company_email");
		Intent mail = app.outside.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "service@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		app.click("company_website").untilActivity(WebViewActivity.class);
		assertEquals("中国商标交易网", app.<android.widget.TextView>find("ec_title").getText().toString());
		String url = shadowOf(app.<WebView>find("web_borrow_in")).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://") && url.endsWith("/page/about"));
	}
}
