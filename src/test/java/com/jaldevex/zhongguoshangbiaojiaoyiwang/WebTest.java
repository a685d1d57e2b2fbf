package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ThirdPartyActivity2;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.HomeActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECMainContainerActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.ViewFlow;

import stubserver.StubServer;

/** J20 (call and website from the shop and product details) and J24 (web content: ads, web tabs). */
public class WebTest extends AppTest {

	private static String loaded(AppDriver app) {
		return shadowOf(app.<WebView>find("web_borrow_in")).getLastLoadedUrl();
	}

	private static Intent dial(AppDriver app) {
		Intent dial = app.outside.remove(0);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial;
	}

	@Test
	public void shopAndProductAreCalledAndTheShopWebsiteOpened() {
		AppDriver app = AppDriver.launcher();
		app.untilActivity(HomeActivity_12.class);
		app.click("tab_shop").untilText("深圳华标知识产权代理有限公司");
		app.clickItem("shop_list", 2).untilActivity(ShopDetailsActivity_12.class);
		app.untilText("电话:0755-83001234");
		app.click("phone_txt_layout");
		assertEquals("tel:0755-83001234", dial(app).getDataString());

		app.click("website_layout").untilActivity(WebViewActivity.class);
		assertEquals("深圳华标知识产权代理有限公司", app.<TextView>find("ec_title").getText().toString());
		assertTrue(loaded(app).endsWith("/shop/2"));
		app.back().untilActivity(ShopDetailsActivity_12.class);

		app.click("shop_product_snipping_btn").clickItem("gallery_view", 0).untilActivity(SupplyDetailsActivity_12.class);
		app.untilText("「云裳」第25类服装商标转让");
		app.click("supply_details_phone_btn");
		assertEquals("tel:0755-83001234", dial(app).getDataString());
	}

	@Test
	public void homeAdOpensItsPage() {
		AppDriver app = AppDriver.launcher();
		app.untilActivity(HomeActivity_12.class);
		app.untilText("七月商标转让优惠季");
		ViewFlow banner = app.find("viewflow");
		String shown = app.<TextView>find("ad_text").getText().toString();
		int ad = banner.getSelectedItemPosition() + 1;
		banner.getSelectedView().findViewById(R.id.image).performClick();
		app.untilActivity(WebViewActivity.class);
		assertEquals(shown, app.<TextView>find("ec_title").getText().toString());
		assertTrue(loaded(app).endsWith("/page/ad" + ad));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tabWithAnAddressIsShownAsWebPage() {
		Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) StubServer.data().get("home")).get("page");
		synchronized (StubServer.data()) {
			page.put("url", "http://HOST/page/webtab");
		}
		try {
			AppDriver.launcher().untilActivity(HomeActivity_12.class);
			Intent ec = new Intent(RuntimeEnvironment.getApplication(), ECMainContainerActivity.class).putExtra("ecmodel", 5);
			AppDriver app = AppDriver.start(ec).untilActivity(ThirdPartyActivity2.class);
			assertEquals("首页", app.<TextView>find("web_title").getText().toString());
			assertTrue(loaded(app).endsWith("/page/webtab"));
		} finally {
			synchronized (StubServer.data()) {
				page.put("url", "");
			}
		}
	}
}
