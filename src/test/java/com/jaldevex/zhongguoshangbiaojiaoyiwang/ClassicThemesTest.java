package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.SupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.CatalogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.IndexerActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MoreActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.ShopActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme1Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme2Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme3Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme4Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.more.AboutUSActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.more.FeedbackActivity;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Themes 0-4: MainIndexActivity's own tabs, the homes IndexerActivity and Theme1-4Activity, the sw.* shortcuts. */
public class ClassicThemesTest extends AppTest {

	@Test
	public void themeZeroStartsOnTheIndexerWithItsTabs() {
		AppDriver app = AppDriver.launcher("0", "0");
		app.untilActivity(IndexerActivity.class);
		app.untilText("商标局发布2014年上半年商标注册数据");
		// The home waited for above is hosted as a tab, so the top activity is still the tab host,
		// MainIndexActivity.
		assertTrue(app.activity() instanceof MainIndexActivity);
		assertEquals("资讯", app.text("tab_home"));

		app.click("tab_shop").untilText("广州天河商标事务所");
		// shown() reports the screen inside the tab host, which activity() would not.
		assertTrue(app.shown() instanceof ShopActivity);
	}

	@Test
	public void themeOneHomeShowsTheTemplateIconsAndItsShortcutOpensTheCatalogTab() {
		AppDriver app = AppDriver.launcher("1", "0");
		app.untilActivity(Theme1Activity.class);
		app.untilText("交易区");
		// Theme 1 hides the tab bar on its home. The shortcut below must bring it back, as the
		// check after the click shows.
		assertEquals(View.GONE, app.activity().findViewById(R.id.tab_container).getVisibility());

		app.click("new_product").untilText("服装鞋帽");
		assertTrue(app.shown() instanceof CatalogActivity);
		assertEquals(View.VISIBLE, app.find("tab_container").getVisibility());
	}

	/** When the template icons can't be had, theme 1 still goes on from its start to its home. */
	@Test
	public void themeOneGoesOnToItsHomeWithoutTheTemplateIcons() {
		// The backend data is also read by the server's threads, so it is changed only under its
		// own lock. Removing the "templateIcon" entry leaves the template-icon request with
		// nothing to serve.
		synchronized (StubServer.data()) {
			StubServer.data().remove("templateIcon");
		}
		AppDriver.launcher("1", "0").untilActivity(Theme1Activity.class);
	}

	/** A shop opened by an id the backend doesn't know: share and website do nothing, the screen stays. */
	@Test
	public void anUnknownShopsShareAndWebsiteDoNothing() {
		AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ShopsDetailsActivity.class)
				.putExtra("intent.id", 99999));
		// 99999 is an id missing from the backend data. The clicks wait for this toast so that
		// they run after the failed load, not before it.
		app.until("the answer", () -> "没有找到商铺".equals(app.toast()), 15000);
		app.click("title_share").click("website_layout");
		assertTrue(app.activity() instanceof ShopsDetailsActivity);
	}

	@Test
	public void themeTwoFeedbackShortcutOpensTheFeedbackInTheMoreTab() {
		AppDriver app = AppDriver.launcher("2", "0");
		app.untilActivity(Theme2Activity.class);
		app.untilText("七月商标转让优惠季");

		app.click("new_buy").untilActivity(FeedbackActivity.class);
		// The feedback screen opens inside the More tab, so the host activity stays the same.
		assertTrue(app.activity() instanceof MainIndexActivity);
	}

	@Test
	public void themeThreeAboutShortcutShowsTheAboutUsInTheMoreTabAndItsBackReturnsToMore() {
		AppDriver app = AppDriver.launcher("3", "0");
		app.untilActivity(Theme3Activity.class);
		app.untilText("认证商家");

		// The phone number is text from the about-us page, which confirms that its content loaded
		// and not just its frame.
		app.click("new_about").untilText("400-800-1234");
		assertTrue(app.shown() instanceof AboutUSActivity);
		// The back button must only pop the about-us screen back to More, leaving the tab host
		// running.
		app.click("ec_back").untilActivity(MoreActivity.class);
		assertTrue(app.activity() instanceof MainIndexActivity);
	}

	@Test
	public void themeFourKeepsItsTabsAndItsInfoShortcutListsTheFirstNewsCategory() {
		AppDriver app = AppDriver.launcher("4", "0");
		app.untilActivity(Theme4Activity.class);
		app.untilText("商标局发布2014年上半年商标注册数据");
		// Unlike theme 1, theme 4 keeps the tab bar visible on its home.
		assertEquals(View.VISIBLE, app.find("tab_container").getVisibility());

		// The waited text is an article title expected in the first news category, which the info
		// shortcut opens.
		app.click("new_info").untilText("如何判断一个商标是否值得购买");
	}

	@Test
	public void aboutUsOpenedFromTheMoreTabClosesWithItsBackButton() {
		AppDriver app = AppDriver.launcher("0", "0");
		app.untilActivity(IndexerActivity.class);
		app.click("tab_more").untilActivity(MoreActivity.class);

		app.click("about_US").untilActivity(AboutUSActivity.class);
		assertTrue(app.screenText().contains("中国商标交易网"));
		app.click("ec_back").untilActivity(MoreActivity.class);
		assertTrue(app.activity() instanceof MainIndexActivity);
	}

	@Test
	public void searchFromTheHomeFindsTheProductAndOpensIt() {
		AppDriver app = AppDriver.launcher("0", "0");
		app.untilActivity(IndexerActivity.class);
		app.click("search_input").untilActivity(SearchActivity.class);

		app.type("keyword", "云裳").click("search_button").untilText("「云裳」第25类服装商标转让");
		// The product is expected at position 1 of the result list.
		app.clickItem("list", 1).untilActivity(SupplyDetailsActivity.class);
		app.untilText("18000");
	}
}
