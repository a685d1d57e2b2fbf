package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.database.SearKeyDB;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.CatalogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.IndexerActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.SearchActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.Level1Detail;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.HomeActivty_11;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.InfoActivity4;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.SearchActivity_11;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.InfoActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.InfoDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SearchActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsMoreActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeActivity0;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.InfoActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Catalogue, product detail, demand item, shops, news and search, from the app's start. */
public class BrowseTest extends AppTest {

	/** The backend's menus of this home section. */
	@SuppressWarnings("unchecked")
	private static List<Object> menus(String section) {
		// Walks data, then "home", then the section, then "menus", with unchecked casts, and
		// returns the list object stored in that map so callers can add to it or clear it in
		// place. A missing section makes the second get run on null and throw
		// NullPointerException.
		return (List<Object>) ((Map<String, Object>) ((Map<String, Object>) StubServer.data().get("home")).get(section))
				.get("menus");
	}

	/** The home with the backend's data. */
	private static AppDriver homeWithData() {
		// Waiting for one known product title is how the tests tell that the home screen has
		// received its backend data.
		return home().untilText("「云裳」第25类服装商标转让");
	}

	// ---- catalogue

	@Test
	public void catalogueListsTheProductsOfTheCategoryPickedInThePopupAndCountsTheClick() {
		// The number of click records before the test starts, so the check on 72 looks only at
		// records added by this test.
		int clicks = copyOf("clicks").size();
		AppDriver app = homeWithData();
		app.click("tab_catalog").untilText("「锦绣华裳」第25类服装商标转让"); // recommended products
		// The first tap picks the top-level menu "商标服务" in the popup, and that pick is the click
		// that 72 expects to find counted.
		app.click("ec_back").clickText("商标服务").clickText("服装鞋帽").clickText("第25类 鞋帽");
		app.untilText("「步云」第25类鞋类商标转让");
		assertEquals("第25类 鞋帽", app.text("ec_title"));
		assertTrue(app.screenText().contains("「帽檐」第25类帽子商标转让"));
		// The recommended product from the first screen must be gone, which shows the list was
		// replaced rather than appended to.
		assertFalse(app.screenText().contains("「锦绣华裳」第25类服装商标转让"));
		List<Map<String, Object>> counted = copyOf("clicks");
		// subList(clicks, size) keeps only the new records, and their map toString is searched for
		// the TitleName entry.
		assertTrue(counted.subList(clicks, counted.size()).toString().contains("TitleName=商标服务"));

		app.clickText("「帽檐」第25类帽子商标转让").untilActivity(SupplyDetailsActivity_12.class);
		app.untilText("注册号12890123，帽子、围巾。");
	}

	@Test
	public void aCategoryListAppendsTheNextPageUntilAPageComesBackEmpty() {
		AppDriver app = homeWithData();
		app.click("tab_catalog").untilText("「锦绣华裳」第25类服装商标转让");
		app.click("ec_back").clickText("服装鞋帽").clickText("第25类 服装").untilText("「衣恋时光」第25类服装商标转让");
		AdapterView<?> list = app.find("ic_product_listview");
		assertEquals(2 + 5, list.getCount()); // header, 10 products two to a row, footer

		app.scrollToEnd("ic_product_listview").clickText("查看更多");
		// The second page adds exactly one row to the earlier 2 + 5, so it holds one or two
		// products: the 10 products in 5 rows become 6 rows.
		app.until("the second page", () -> list.getCount() == 2 + 6, 15000);
		app.scrollToEnd("ic_product_listview");
		assertTrue(app.screenText().contains("「暖阳」第25类服装商标转让"));

		app.clickText("查看更多");
		// An empty page leaves the count unchanged, so the wait is for the loading text to vanish.
		// The count then stays 2 + 6 and the "查看更多" footer is gone.
		app.until("the empty third page", () -> !app.screenText().contains("正在加载..."), 15000);
		assertEquals(2 + 6, list.getCount());
		assertFalse(app.screenText().contains("查看更多"));
	}

	@Test
	public void aCategoryWithoutSubCategoriesOpensItsOwnProductList() {
		// A top-level category with id 36 and an empty sub list, the case in which tapping the
		// category opens its products directly.
		Map<String, Object> category = new LinkedHashMap<String, Object>();
		category.put("id", 36L);
		category.put("title", "商标查询");
		category.put("subtitle", "");
		category.put("pic", "");
		category.put("type", 0L);
		category.put("parent_id", "0");
		category.put("sub", new ArrayList<Object>());
		// Copies the first goods record and re-keys it: id 125, stype 36 to place it in the new
		// category, and no attrs.
		Map<String, Object> product = new LinkedHashMap<String, Object>(copyOf("goods").get(0));
		product.put("id", 125L);
		product.put("stype", 36L);
		product.put("title", "商标近似查询报告");
		product.remove("attrs");
		List<Object> menus = menus("supply_demand");
		// Both inserts happen under one lock and before homeWithData, so the app never sees the
		// category without its product.
		synchronized (StubServer.data()) {
			menus.add(category);
			data("goods").add(product);
		}
		AppDriver app = homeWithData();
		app.click("tab_catalog").click("ec_back").clickText("商标查询");
		app.untilActivity(Level1Detail.class).untilText("商标近似查询报告");
		assertEquals("商标查询", app.text("ec_title"));
		assertFalse(app.screenText().contains("「云裳」第25类服装商标转让"));
	}

	/** In theme 0's and the EC catalogue, a row's arrow opens its sub-categories and a second tap folds them. */
	@Test
	public void aCatalogueRowsArrowFoldsWhatItOpened() {
		AppDriver app = AppDriver.launcher("0", "0").untilActivity(IndexerActivity.class);
		foldsAgain(app.click("tab_catalog").untilActivity(CatalogActivity.class));
		// Closes every activity of the first launch before the second launcher starts.
		app.finishAll();
		app = AppDriver.launcher("5", "0").untilActivity(HomeActivity0.class);
		foldsAgain(app.click("tab_catalog")
				.untilActivity(com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogActivity.class));
	}

	private static void foldsAgain(AppDriver app) {
		// Taps the arrow panel inside the third row (position 2) of catalog_list. The tap on 137
		// hits the same panel, and afterwards the sub-category text must be gone.
		app.untilText("电子电器").clickInItem("catalog_list", 2, "select_icon_panel").untilText("第9类 电子产品");
		app.clickInItem("catalog_list", 2, "select_icon_panel");
		assertFalse(app.screenText().contains("第9类 电子产品"));
	}

	// ---- product detail (its quantity and option into the cart: BuyingTest)

	@Test
	public void aProductAndItsShopOpenedByIdAreLoaded() {
		AppDriver app = homeWithData();
		// A broadcast with action "main_catalog" carrying detailId 104 and a levels list, which
		// the test expects to open that product's detail over the home screen.
		Intent link = new Intent("main_catalog").putExtra("detailId", 104)
				.putIntegerArrayListExtra("levels", new ArrayList<Integer>(Arrays.asList(20, 21, 22)));
		RuntimeEnvironment.getApplication().sendBroadcast(link);
		app.untilActivity(SupplyDetailsActivity_12.class).untilText("「棉之语」第25类服装商标转让");
		assertEquals("9800.00", app.text("supply_details_price"));
		assertEquals(View.VISIBLE, app.find("shop_bottom_ll").getVisibility()); // its shop takes Alipay

		app.click("shop_btn").untilActivity(ShopDetailsActivity_12.class).untilText("杭州西湖品牌策划有限公司");
		assertEquals("电话:0571-88001234", app.text("phone_txt"));
	}

	// ---- demand item

	@Test
	public void aDemandFoundBySearchOpensItsDetail() {
		AppDriver app = AppDriver.start(SearchActivity.class);
		// Switches the search type to "求购" before searching, so the results list demands and not
		// products, as 164 checks.
		app.click("mult_button").clickText("求购");
		app.type("keyword", "商标").click("search_button").untilText("求购第30类食品商标");
		assertFalse(app.screenText().contains("「云裳」第25类服装商标转让"));

		app.clickText("求购第30类食品商标").untilActivity(BuyDetailsActivity.class);
		assertEquals("求购第30类食品商标", app.text("buy_details_title"));
		assertEquals("时间：2014-07-21　　来源：南京鼓楼商标代理中心", app.text("buy_sub_title"));
		assertEquals("求购糕点、饼干类商标，可立即过户者优先。", app.text("buy_details_content"));
	}

	/** The EC, theme 11 and theme 12 searches opened on demands: a kept keyword finds them, a row opens its detail. */
	@Test
	public void theOtherSearchesOpenedOnDemandsOpenAFoundDemand() {
		// The keyword is stored first, so typing "商" below offers "商标" as a suggestion. Tapping
		// that suggestion is what runs the search.
		SearKeyDB.saveKey("商标");
		for (Class<?> search : Arrays.asList(com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SearchActivity.class,
				SearchActivity_11.class, SearchActivity_12.class)) {
			AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), search)
					.putExtra("intent.search.type", 2));
			app.type("keyword", "商").clickText("商标").untilText("求购第30类食品商标");
			app.clickText("求购第30类食品商标").untilActivity(BuyDetailsActivity.class);
			assertEquals("求购第30类食品商标", app.text("buy_details_title"));
			// Finishing between passes makes each search class start without the previous one's
			// activities.
			app.finishAll();
		}
	}

	// ---- shops

	@Test
	public void shopTabListsTheShopsOfACategoryAndOpensOneWithItsProductsAndWebsite() {
		AppDriver app = homeWithData();
		app.click("tab_shop").untilText("北京知联商标代理有限公司");
		app.clickText("品牌转让").untilText("深圳优品商标转让中心");
		assertTrue(app.screenText().contains("杭州西湖品牌策划有限公司"));
		assertFalse(app.screenText().contains("北京知联商标代理有限公司"));

		app.clickText("深圳优品商标转让中心").untilActivity(ShopDetailsActivity_12.class);
		assertEquals("地址:深圳市南山区科技园科苑路15号", app.text("shop_range"));
		app.click("shop_product_snipping_btn").untilText("「衣恋时光」第25类服装商标转让");
		// The shop's product gallery holds six items.
		assertEquals(6, ((AdapterView<?>) app.find("gallery_view")).getCount());

		app.click("shop_detail_more_ll").untilActivity(ShopDetailsMoreActivity_12.class);
		app.untilText("「简素」第25类服装商标转让");
		assertEquals("深圳优品商标转让中心", app.text("ec_title"));
		assertFalse(app.screenText().contains("「云裳」第25类服装商标转让"));

		// back() returns to the shop detail. The website row opens a WebView whose URL ends in the
		// shop's id, 3.
		app.back().click("shop_snipping_btn").click("website_layout").untilActivity(WebViewActivity.class);
		assertTrue(app.url("web_borrow_in").endsWith("/shop/3"));
	}

	// ---- news

	@Test
	public void newsTabListsACategoryAndOpensAnArticleWithItsTextAndImage() {
		AppDriver app = homeWithData();
		app.click("tab_info").untilText("如何判断一个商标是否值得购买");
		app.clickText("政策法规").untilText("商标注册申请材料新规");
		assertFalse(app.screenText().contains("如何判断一个商标是否值得购买"));
		app.clickText("行业动态").untilText("商标局发布2014年上半年商标注册数据");

		app.clickText("商标局发布2014年上半年商标注册数据").untilActivity(InfoDetailsActivity_12.class);
		assertEquals("来源：中国商标交易网", app.text("info_sub_title"));
		assertEquals("今年上半年，全国商标注册申请量继续保持增长，服装、食品类商标申请最为集中。第25类服装、第30类方便食品与第9类电子产品的申请量位列前三。",
				app.text("info_content"));
		app.click("info_icon");
		assertEquals("image/*", app.outside.get(app.outside.size() - 1).getType());
	}

	/** News whose only menu is the headline: the news tab of themes 12, 11 and 5 opens with nothing to list. */
	@Test
	public void aNewsTabOpensWhenTheOnlyNewsMenuIsTheHeadline() {
		List<Object> menus = menus("news");
		synchronized (StubServer.data()) {
			// Clears in place everything after index 0, so the first menu is the only one left.
			menus.subList(1, menus.size()).clear(); // 头条, type 1
		}
		// Each theme is launched in turn, and its activities are finished before the next launch.
		// Reaching each news activity is the whole check.
		home().click("tab_info").untilActivity(InfoActivity_12.class).finishAll();
		AppDriver.launcher("11", "0").untilActivity(HomeActivty_11.class).click("ic_index_info_btn")
				.untilActivity(InfoActivity4.class).finishAll();
		AppDriver.launcher("5", "0").untilActivity(HomeActivity0.class).click("tab_info").untilActivity(InfoActivity.class);
	}

	// ---- search

	@Test
	public void searchFromTheHomeFindsProductsAndShopsByKeyword() {
		AppDriver app = homeWithData();
		app.click("title_search").untilActivity(SearchActivity_12.class);
		app.type("keyword", "服装").click("search_button").untilText("「云裳」第25类服装商标转让");
		AdapterView<?> results = app.find("list");
		StringBuilder titles = new StringBuilder();
		// Only BussnissItem rows are read, and rows of any other type in the adapter are skipped.
		for (int i = 0; i < results.getCount(); i++) {
			if (results.getItemAtPosition(i) instanceof BussnissItem) {
				titles.append(((BussnissItem) results.getItemAtPosition(i)).title).append('\n');
			}
		}
		assertTrue(titles.toString().contains("「童趣岛」第25类童装商标转让")); // "服装" in its description
		// This product does not carry the keyword, so it must not be matched.
		assertFalse(titles.toString().contains("「悦动」第25类运动服商标转让"));
		app.clickText("「云裳」第25类服装商标转让").untilActivity(SupplyDetailsActivity_12.class);

		// After search_tv2, the keyword "深圳" is expected to list shops, and a shop from another
		// city must be absent.
		app.back().click("search_tv2").type("keyword", "深圳").click("search_button").untilText("深圳优品商标转让中心");
		assertFalse(app.screenText().contains("北京知联商标代理有限公司"));
		app.clickText("深圳优品商标转让中心").untilActivity(ShopDetailsActivity_12.class);
	}

	@Test
	public void searchKeywordsAreKeptSuggestedWhileTypingAndRemovable() {
		AppDriver app = homeWithData();
		// ec_person on the catalogue screen opens the theme 12 search.
		app.click("tab_catalog").click("ec_person").untilActivity(SearchActivity_12.class);
		app.type("keyword", "服装").click("search_button").untilText("「云裳」第25类服装商标转让");
		// The second search stores "深圳" as a kept keyword, and back() leaves the search screen.
		app.type("keyword", "深圳").click("search_button").back();

		app.click("ec_person").untilActivity(SearchActivity_12.class);
		app.type("keyword", "服");
		AdapterView<?> keys = app.find("keys_list");
		// Of the two stored keys, only "服装" starts with "服".
		assertEquals(1, keys.getCount());
		assertEquals("服装", keys.getItemAtPosition(0));
		app.clickText("服装").untilText("「云裳」第25类服装商标转让");

		app.type("keyword", "深");
		assertEquals("深圳", ((AdapterView<?>) app.find("keys_list")).getItemAtPosition(0));
		// tab_del removes the suggested "深圳": the suggestions empty and the key store keeps "服装"
		// alone.
		app.click("tab_del");
		assertEquals(0, ((AdapterView<?>) app.find("keys_list")).getCount());
		assertEquals(Collections.singletonList("服装"), SearKeyDB.getLikeKey(""));
	}
}
