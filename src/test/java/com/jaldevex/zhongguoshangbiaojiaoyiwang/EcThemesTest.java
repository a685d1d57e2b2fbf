/*
 * Drives the app under each e-commerce theme from its launcher start and checks, by texts the stub
 * backend serves, that each theme opens on the expected home and that its tabs and shortcuts lead
 * to the expected screens. Every test starts through home(), which waits for the theme's home and
 * requires the driver's activity to be the e-commerce container. Tests that start a second theme
 * first call finishAll() on the earlier driver. The demo 9 and 10 pull test stops the stub server,
 * and pullAfterFailedLoads always starts it again before its last pull.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme1Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme2Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme3Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.Theme4Activity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.CatalogActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.InfoActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.InfoActivity_Two;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.News2DetailActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.Shop2DetailActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ShopActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ShopActivity_Two;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECMainContainerActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECSupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeActivity0;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeActivity_custom;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeActivty_140722;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeActivty_NewOne;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeActivty_NewTwo;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.InfoActivity;

import org.junit.Test;

import stubserver.StubServer;

/**
 * The EC themes (ECMainContainerActivity): 5, 7, 8, 9, 10, 140722 with their ecmodel homes, 21-24 with the
 * Theme1-4Activity homes, the main_* shortcuts, and the demo 9 / 10 tabs.
 */
public class EcThemesTest extends AppTest {

	/**
	 * Starts the launcher with the given theme and demo values and waits for the given home class.
	 * activity() must still be ECMainContainerActivity at that point, so the home is reached
	 * inside the container rather than being the top activity. The driver is returned so a test
	 * can chain its waits and clicks.
	 */
	private static AppDriver home(String theme, String demo, Class<? extends android.app.Activity> home) {
		AppDriver app = AppDriver.launcher(theme, demo);
		app.untilActivity(home);
		assertTrue(app.activity() instanceof ECMainContainerActivity);
		return app;
	}

	@Test
	public void themeFiveStartsOnItsHomeWithTheDefaultTabs() {
		AppDriver app = home("5", "0", HomeActivity0.class);
		// Both texts are backend data, so they appear only once the home has loaded.
		app.untilText("深圳优品商标转让中心").untilText("商标局发布2014年上半年商标注册数据");

		app.click("tab_info").untilText("如何判断一个商标是否值得购买");
		// The tab's screen is checked with shown(), because activity() stays the container.
		assertTrue(app.shown() instanceof InfoActivity);
	}

	@Test
	public void themeSevenShowsTheFirstThreeRecommendedProducts() {
		AppDriver app = home("7", "0", HomeActivty_NewOne.class);
		// The first product's title is waited for; by then the next two must already sit in the
		// left and middle slots.
		app.untilText("「锦绣华裳」第25类服装商标转让");
		assertEquals("「云裳」第25类服装商标转让",
				app.text("ec_model2_shop_tvleft"));
		assertEquals("「北极狐」第25类服装商标转让",
				app.text("ec_model2_shop_tvmid"));

		// Tapping the left product image must open the supply details, and 18000 is text that
		// screen has to show.
		app.click("ec_model2_shop_imvleft").untilActivity(ECSupplyDetailsActivity.class);
		app.untilText("18000");
	}

	@Test
	public void themesEightAnd140722StartOnTheirHomesWithTheBackendsData() {
		// finishAll() ends theme 8's screens before theme 140722 starts, so each untilText can
		// only match its own home.
		home("8", "0", HomeActivty_NewTwo.class).untilText("北京知联商标代理有限公司").finishAll();
		home("140722", "0", HomeActivty_140722.class).untilText("「极客星」第9类电子产品商标转让");
	}

	@Test
	public void aHomeShortcutDeepLinksToTheGoodsOfItsCategory() {
		AppDriver app = home("5", "0", HomeActivity0.class);
		app.untilText("商标转让");

		// The shortcut must open a goods list that shows a trademark of the category and the
		// category label, the label being searched in the whole screen text.
		app.click("new_info").untilActivity(CatalogGoodsActivity.class);
		app.untilText("「衣恋时光」第25类服装商标转让");
		assertTrue(app.screenText().contains("第25类 服装"));
	}

	@Test
	public void demoNineThemeNineShopsMoreListsTheCategoryShopsAndOpensOne() {
		AppDriver app = home("9", "9", HomeActivity_custom.class);
		app.click("tab_shop").untilActivity(ShopActivity_Two.class);
		app.untilText("知识产权律所");

		// The image opens the category's shop list, and the second row (index 1) must open the
		// shop details with that shop's phone.
		app.click("shop2_ls_img").untilActivity(Shop2DetailActivity.class);
		app.untilText("深圳福田知识产权律师事务所");
		assertTrue(app.screenText().contains("上海申知律师事务所"));
		app.clickItem("shop2_detail_list", 1).untilActivity(ECShopsDetailsActivity.class);
		app.untilText("021-68001234");
	}

	@Test
	public void demoNineNewsMoreListsTheCategoryNews() {
		AppDriver app = home("9", "9", HomeActivity_custom.class);
		app.click("tab_info").untilActivity(InfoActivity_Two.class);
		app.untilText("电商平台商标侵权投诉流程");

		// The news list reuses the shop2_detail_list id; its second row must open the news
		// details.
		app.click("info2_more").untilActivity(News2DetailActivity.class);
		app.untilText("商标被抢注怎么办");
		app.clickItem("shop2_detail_list", 1).untilActivity(ECInfoDetailsActivity.class);
		app.untilText("法院认定被告使用近似标识构成商标侵权");
	}

	@Test
	public void demoTenThemeTenCatalogAndShopsTabs() {
		AppDriver app = home("10", "10", HomeActivity.class);
		app.click("tab_catalog").untilActivity(CatalogActivity3.class);
		app.untilText("电子电器");
		// Clicking row 0 expands a group, shown by its child text appearing; row 2 is then counted
		// with those children in view and must open the goods list.
		app.clickItem("catalog3_exls2", 0).untilText("第25类 鞋帽");
		app.clickItem("catalog3_exls2", 2).untilActivity(CatalogGoodsActivity.class);
		app.untilText("「帽檐」第25类帽子商标转让");

		// back() returns from the goods list to the catalog tab before the shop tab is clicked.
		app.back().click("tab_shop").untilActivity(ShopActivity3.class);
		app.untilText("杭州西湖品牌策划有限公司");
	}

	@Test
	public void themesTwentyOneToTwentyFourStartOnTheThemeHomesInsideTheEcContainer() {
		// Themes 21 to 24 put the Theme1-4Activity homes inside the e-commerce container; theme 21
		// also checks that a home button leads to the catalog.
		AppDriver app = home("21", "0", Theme1Activity.class);
		app.untilText("交易区");
		app.click("new_product").untilActivity(CatalogActivity.class);
		app.untilText("服装鞋帽");
		app.finishAll(); // each start ends its screens: a home's text is not found on the one before

		home("22", "0", Theme2Activity.class).untilText("商标局发布2014年上半年商标注册数据").finishAll();
		home("23", "0", Theme3Activity.class).untilText("认证商家").finishAll();
		home("24", "0", Theme4Activity.class).untilText("深圳华标知识产权代理有限公司");
	}

	/** The demo 9 and 10 news and shop tabs: after a failed first load and a failed pull, a pull with the backend loads. */
	@Test
	public void demoNineAndTenListsLoadOnAPullAfterFailedLoads() {
		AppDriver app = home("9", "9", HomeActivity_custom.class);
		pullAfterFailedLoads(app, "tab_info", InfoActivity_Two.class, "info2_ls", "电商平台商标侵权投诉流程");
		pullAfterFailedLoads(app, "tab_shop", ShopActivity_Two.class, "shop2_ls", "知识产权律所");
		// Theme 9's screens are finished before theme 10 starts, so theme 10's tabs are reached
		// through a fresh container.
		app.finishAll();
		app = home("10", "10", HomeActivity.class);
		pullAfterFailedLoads(app, "tab_info", InfoActivity3.class, "info2_ls", "电商平台商标侵权投诉流程");
		pullAfterFailedLoads(app, "tab_shop", ShopActivity3.class, "shop2_ls", "杭州西湖品牌策划有限公司");
	}

	private static void pullAfterFailedLoads(AppDriver app, String tab, Class<? extends android.app.Activity> screen,
			String list, String text) {
		// The server is stopped before the tab opens, so the tab's first load fails; settle(2000)
		// gives that failure time to complete.
		StubServer.stop();
		app.click(tab).untilActivity(screen).settle(2000);
		// A pull with the server still down fails as well. Only the pull after the restart can
		// bring the rows, so the text proves that a refresh works after two failures.
		pull(app.find(list));
		app.settle(2000);
		StubServer.ensureStarted();
		pull(app.find(list));
		app.untilText(text);
	}

	private static void pull(View list) {
		// Down at (10, 10), a move 100 ms later to (10, 900), and an up 200 ms after the down: an
		// 890-pixel downward drag dispatched straight to the list view.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** A demo 9 or 10 home shortcut opened twice lists the news and the shops once. */
	@Test
	public void demoNineAndTenShortcutsOpenedTwiceListEachEntryOnce() {
		AppDriver app = home("9", "9", HomeActivity_custom.class);
		openedTwice(app, "new_buy", InfoActivity_Two.class, "info2_ls");
		openedTwice(app, "new_shop", ShopActivity_Two.class, "shop2_ls");
		app.finishAll();
		app = home("10", "10", HomeActivity.class);
		openedTwice(app, "new_buy", InfoActivity3.class, "info2_ls");
		openedTwice(app, "new_shop", ShopActivity3.class, "shop2_ls");
	}

	private static void openedTwice(AppDriver app, String shortcut, Class<? extends android.app.Activity> screen,
			String list) {
		// Counts the rows after the first open, returns to the home tab and opens the same
		// shortcut again. An equal count means the second open did not add the same entries a
		// second time.
		app.click(shortcut).untilActivity(screen).settle(2000);
		int rows = ((AdapterView<?>) app.find(list)).getCount();
		app.click("tab_home").click(shortcut).untilActivity(screen).settle(2000);
		assertEquals(rows, ((AdapterView<?>) app.find(list)).getCount());
		// Ends on the home tab, so the next shortcut is clicked from there.
		app.click("tab_home");
	}
}
