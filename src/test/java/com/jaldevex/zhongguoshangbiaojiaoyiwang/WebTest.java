/*
 * Checks the links from the app to the outside and to web pages. The phone entries on the shop and
 * product details send a dial intent. The shop website and the home ad open WebViewActivity on the
 * matching address. A url on the home page entry makes the EC container show ThirdPartyActivity2.
 * Dial intents are taken from AppDriver's outside list.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ThirdPartyActivity2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECMainContainerActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.ViewFlow;

import stubserver.StubServer;

/** Call and website from the shop and product details, and the web content: ads, web tabs. */
public class WebTest extends AppTest {

	private static Intent dial(AppDriver app) {
		// Removes the intent instead of reading it, so each dial() consumes one and a later call
		// sees the next intent sent.
		Intent dial = app.outside.remove(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial;
	}

	@Test
	public void shopAndProductAreCalledAndTheShopWebsiteOpened() {
		AppDriver app = shopDetail().untilText("电话:0755-83001234");
		app.click("phone_txt_layout");
		assertEquals("tel:0755-83001234", dial(app).getDataString());

		app.click("website_layout").untilActivity(WebViewActivity.class);
		assertEquals("深圳华标知识产权代理有限公司", app.text("ec_title"));
		// The address ends with the shop's id path, /shop/2, for the shop opened by shopDetail().
		assertTrue(app.url("web_borrow_in").endsWith("/shop/2"));
		app.back().untilActivity(ShopDetailsActivity_12.class);

		app.click("shop_product_snipping_btn").clickItem("gallery_view", 0).untilActivity(SupplyDetailsActivity_12.class);
		app.untilText("「云裳」第25类服装商标转让");
		app.click("supply_details_phone_btn");
		assertEquals("tel:0755-83001234", dial(app).getDataString());
	}

	@Test
	public void homeAdOpensItsPage() {
		AppDriver app = home().untilText("七月商标转让优惠季");
		ViewFlow banner = app.find("viewflow");
		String shown = app.text("ad_text");
		// Banner positions count from 0 and ad pages from 1, so selected position 0 expects
		// /page/ad1.
		int ad = banner.getSelectedItemPosition() + 1;
		// Clicks the image of the page now shown, so the ad opened matches the text read above.
		banner.getSelectedView().findViewById(R.id.image).performClick();
		app.untilActivity(WebViewActivity.class);
		assertEquals(shown, app.text("ec_title"));
		assertTrue(app.url("web_borrow_in").endsWith("/page/ad" + ad));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tabWithAnAddressIsShownAsWebPage() {
		// Adds a url to the home page entry of StubServer's data under its lock, before any screen
		// reads it, so the EC container started below finds it.
		synchronized (StubServer.data()) {
			((Map<String, Object>) ((Map<String, Object>) StubServer.data().get("home")).get("page"))
					.put("url", "http://HOST/page/webtab");
		}
		home();
		Intent ec = new Intent(RuntimeEnvironment.getApplication(), ECMainContainerActivity.class).putExtra("ecmodel", 5);
		AppDriver app = AppDriver.start(ec).untilActivity(ThirdPartyActivity2.class);
		assertEquals("首页", app.text("web_title"));
		assertTrue(app.url("web_borrow_in").endsWith("/page/webtab"));
	}
}
