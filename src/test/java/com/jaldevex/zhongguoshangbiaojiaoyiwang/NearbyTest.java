/*
 * Tests the nearby screens: the theme-12 tab and the older variants. Each lists items or shops
 * around a location fix set by inShenzhen, or for a picked city. Most tests answer the switch-city
 * dialog and then read rows through column. column builds every row from the adapter instead of
 * reading on-screen children, so rows scrolled away still count and hidden text views are skipped.
 * row, by contrast, returns the on-screen child, for tapping buttons inside a visible row.
 * Distances are compared as displayed, such as 259.0m, 10.832km, >50km or 更远.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.LbsActivity3;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.LbsActivity4;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec.SupplyDetailsActivity_11;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.LbsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.LoginActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECDetailCommentActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECSupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsAreaActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Things near me: the theme-12 "nearby" tab (the location fix, the city question, categories, the list, the city
 * picker) and the older nearby screens of the other themes.
 */
public class NearbyTest extends AppTest {

	/**
	 * Launches the default theme and waits for a home news title, so the home has loaded before
	 * switching to the nearby tab.
	 */
	private static AppDriver nearbyTab() {
		AppDriver app = AppDriver.launcher();
		app.untilText("商标局发布2014年上半年商标注册数据");
		app.click("tab_lbs");
		app.untilActivity(LbsActivity_12.class);
		return app;
	}

	/**
	 * The texts of these views in every row of the list (all rows, also those scrolled out of sight), row by row;
	 * views hidden in a row are left out (a row of two items with one item).
	 */
	private static List<String> column(AppDriver app, String listId, String... viewIds) {
		ListView list = app.find(listId);
		// Lists with header or footer rows wrap their adapter in a HeaderViewListAdapter.
		// Unwrapping makes position 0 the first data row and leaves those extra rows unread.
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A fresh row view for each position, independent of scrolling.
			View row = adapter.getView(i, null, list);
			for (String id : viewIds) {
				View v = row.findViewById(app.id(id));
				// A view is read only if it and every ancestor below the row are VISIBLE.
				if (shownIn(v, row)) {
					texts.add(((TextView) v).getText().toString());
				}
			}
		}
		return texts;
	}

	private static boolean shownIn(View v, View row) {
		// Walks up from the view to the row, without checking the row itself. v must lie within
		// row, or the walk reaches a null parent.
		for (; v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void nearbyTabFindsItemsNearMeInMyCityAndByCategory() {
		inShenzhen();
		AppDriver app = nearbyTab();
		// Before the answer, the city label still shows the nationwide default.
		app.untilText("是否要切换到当前城市？");
		assertEquals("全国", app.text("lbs_city"));
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.until("the city of the fix", () -> app.text("lbs_city").equals("深圳市"), 5000);
		RadioGroup categories = app.find("more_pop_grid1");
		assertEquals(4, categories.getChildCount());
		app.until("Shenzhen's items", () -> column(app, "listview", "lbs_item_title").size() == 10, 5000);
		assertEquals("「云裳」第25类服装商标转让", column(app, "listview", "lbs_item_title").get(0));
		// The nearest item, at 259.0m, comes first.
		assertEquals("259.0m", column(app, "listview", "lbs_item_distance").get(0));

		app.clickText("品牌转让");
		app.until("the brand shops' items", () -> column(app, "listview", "lbs_item_title").size() == 6, 5000);
		// All six items of the brand category show 10.832km.
		assertEquals(Collections.nCopies(6, "10.832km"), column(app, "listview", "lbs_item_distance"));
		ListView list = app.find("listview");
		list.getChildAt(1).findViewById(R.id.lbs_item_goshop_btn).performClick();
		app.untilActivity(ShopDetailsActivity_12.class);
		app.untilText("深圳优品商标转让中心");
	}

	@Test
	public void theListPagesOnInDistanceOrder() {
		inShenzhen();
		AppDriver app = nearbyTab();
		app.untilText("是否要切换到当前城市？");
		// Declining keeps the nationwide list, still ordered by distance from the fix.
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		app.until("the first page", () -> column(app, "listview", "lbs_item_title").size() == 10, 5000);
		// Paging appends the next ten rows instead of replacing the list, giving 20.
		tapMore(app);
		app.until("the second page", () -> column(app, "listview", "lbs_item_title").size() == 20, 5000);

		List<String> expected = new ArrayList<String>();
		expected.addAll(Collections.nCopies(7, "259.0m")); // Futian, 259 m
		expected.addAll(Collections.nCopies(6, "10.832km")); // Nanshan
		expected.addAll(Collections.nCopies(2, "99.254km")); // Guangzhou
		expected.addAll(Collections.nCopies(5, "更远")); // Hangzhou
		assertEquals(expected, column(app, "listview", "lbs_item_distance"));
		// Twenty distinct titles: the second page repeats no item of the first.
		assertEquals(20, new HashSet<String>(column(app, "listview", "lbs_item_title")).size());
	}

	@Test
	public void withoutALocationFixTheWholeCountryIsListedAsFarAway() {
		// No inShenzhen call here, so there is no fix and every distance shows 更远.
		AppDriver app = nearbyTab();
		app.untilText("是否要切换到当前城市？");
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		app.until("the list", () -> column(app, "listview", "lbs_item_title").size() == 10, 5000);
		assertEquals("全国", app.text("lbs_city"));
		assertEquals(Collections.nCopies(10, "更远"), column(app, "listview", "lbs_item_distance"));
		assertEquals(4, ((RadioGroup) app.find("more_pop_grid1")).getChildCount());
	}

	@Test
	public void listRowsOpenTheProductCallOrCommentAskToLogInToCollectAndFollowTheCityPicked() {
		inShenzhen();
		AppDriver app = nearbyTab();
		app.untilText("是否要切换到当前城市？");
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		app.until("the list", () -> column(app, "listview", "lbs_item_title").size() == 10, 5000);

		row(app, 0).findViewById(R.id.lbs_item_img).performClick();
		app.untilActivity(SupplyDetailsActivity_12.class);
		app.untilText("「云裳」第25类服装商标转让");
		app.back();
		app.untilActivity(LbsActivity_12.class);

		row(app, 0).findViewById(R.id.lbs_item_phone).performClick(); // the shop takes payments: a call
		app.settle(200);
		// app.outside collects intents aimed outside the app; the last one must dial the shop's
		// number.
		Intent call = app.outside.get(app.outside.size() - 1);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0755-83001234", call.getDataString());

		// Collecting while logged out opens the login screen.
		row(app, 0).findViewById(R.id.lbs_item_collect).performClick();
		app.untilActivity(LoginActivity_12.class);
		app.back();
		app.untilActivity(LbsActivity_12.class);

		app.click("select_city");
		app.untilActivity(LbsAreaActivity.class);
		app.untilText("广东省");
		app.clickText("广东省");
		app.clickText("广州市");
		app.untilActivity(LbsActivity_12.class);
		assertEquals("广州市", app.text("lbs_city"));
		app.until("Guangzhou's items", () -> column(app, "listview", "lbs_item_title")
				.equals(Arrays.asList("「暖阳」第25类服装商标转让", "商标续展代理")), 5000);
		assertEquals(Arrays.asList("99.254km", "99.254km"), column(app, "listview", "lbs_item_distance"));
		row(app, 0).findViewById(R.id.lbs_item_phone).performClick(); // no payments: its comments
		app.untilActivity(ECDetailCommentActivity.class);
		// The comment screen receives the item's id, 112, as info.entry.
		assertEquals(112, app.activity().getIntent().getIntExtra("info.entry", 0));
	}

	// ---- the older nearby screens, opened as their themes' tabs open them (after the start has loaded the home)

	private static AppDriver olderScreen(Class<? extends android.app.Activity> screen) {
		AppDriver app = AppDriver.launcher();
		app.untilText("商标局发布2014年上半年商标注册数据");
		// The older screen is started directly on top of the loaded home.
		app.startActivity(new Intent(RuntimeEnvironment.getApplication(), screen));
		return app;
	}

	@Test
	public void themesZeroToFourListShopsOfACategoryNearMeInTheChosenCity() {
		inShenzhen();
		AppDriver app = olderScreen(com.jaldevex.zhongguoshangbiaojiaoyiwang.main.LbsActivity.class);
		app.untilText("附近的商标代理机构");
		app.clickItem("listview", 0);
		app.untilActivity(com.jaldevex.zhongguoshangbiaojiaoyiwang.main.LbsShopsActivity.class);
		app.until("Shenzhen's agents", () -> column(app, "listview", "title")
				.equals(Arrays.asList("深圳华标知识产权代理有限公司")), 5000);
		assertEquals(Arrays.asList("259.0m"), column(app, "listview", "distance"));
		app.back();

		app.click("select_city");
		app.untilText("广东省");
		app.clickText("广东省");
		app.clickText("广州市");
		assertEquals("广州市", app.text("lbs_city"));
		app.clickItem("listview", 0);
		app.until("Guangzhou's agents", () -> column(app, "listview", "title")
				.equals(Arrays.asList("广州天河商标事务所")), 5000);
		// This screen shows >50km for Guangzhou, where theme 12 shows a kilometre figure.
		assertEquals(Arrays.asList(">50km"), column(app, "listview", "distance"));
		app.clickItem("listview", 0);
		app.untilActivity(ShopsDetailsActivity.class);
		app.untilText("广州市天河区天河路385号太古汇二座");
	}

	@Test
	public void ecThemesNearbyFiltersByCategoryAndSortsByPrice() {
		inShenzhen();
		AppDriver app = olderScreen(com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsActivity.class);
		app.untilText("是否要切换到当前城市？");
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.click("lbs_spralltype");
		app.clickText("品牌转让");
		app.click("lbs_sort");
		app.clickText("价格从高到低");
		app.until("the brand shop's items, dearest first", () -> column(app, "listview", "title").equals(Arrays.asList(
				"「极客星」第9类电子产品商标转让", "「山野行」第25类服装商标转让", "「简素」第25类服装商标转让",
				"「步云」第25类鞋类商标转让", "「衣恋时光」第25类服装商标转让", "「田园记」第30类食品商标转让")), 5000);
		// clickItem position 1 opens the first title, 「极客星」, so the list has one row ahead of its
		// data.
		app.clickItem("listview", 1);
		app.untilActivity(ECSupplyDetailsActivity.class);
		app.untilText("「极客星」第9类电子产品商标转让");
	}

	@Test
	public void demoTenNearbyOffersEachSortOnceAndSortsByPrice() {
		inShenzhen();
		AppDriver app = olderScreen(LbsActivity3.class);
		app.untilText("是否要切换到当前城市？");
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.click("lbs_sort");
		// The sort menu offers each of the four sorts exactly once.
		assertEquals(Arrays.asList("默认排序", "距离最近", "价格从低到高", "价格从高到低"),
				column(app, "basetitle_bar_listview", "ic_index_home_tv"));
		app.clickText("价格从低到高");
		// Both text views of each two-item row are read in order, hidden ones skipped; only the
		// first three texts are compared.
		app.until("Shenzhen's items, cheapest first", () -> column(app, "listview", "lbs_item_tv", "lbs_item_tv2")
				.subList(0, 3).equals(Arrays.asList("商标注册加急通道", "「田园记」第30类食品商标转让",
						"「衣恋时光」第25类服装商标转让")), 5000);
		row(app, 0).findViewById(R.id.lbs_item_img).performClick();
		app.untilActivity(ECSupplyDetailsActivity.class);
		app.untilText("商标注册加急通道");
	}

	@Test
	public void themeElevenNearbyFiltersByCategoryAndByTheChosenCity() {
		inShenzhen();
		AppDriver app = olderScreen(LbsActivity4.class);
		app.untilText("是否要切换到当前城市？");
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.clickText("品牌转让");
		app.until("the brand shop's items", () -> column(app, "listview", "lbs_item_tv", "lbs_item_tv2").equals(
				Arrays.asList("「衣恋时光」第25类服装商标转让", "「简素」第25类服装商标转让", "「山野行」第25类服装商标转让",
						"「步云」第25类鞋类商标转让", "「田园记」第30类食品商标转让", "「极客星」第9类电子产品商标转让")), 5000);
		row(app, 0).findViewById(R.id.lbs_item_img).performClick();
		app.untilActivity(SupplyDetailsActivity_11.class);
		app.untilText("「衣恋时光」第25类服装商标转让");
		app.back();

		app.click("select_city");
		app.untilText("浙江省");
		app.clickText("浙江省");
		app.clickText("杭州市");
		assertEquals("杭州市", app.text("lbs_city"));
		// Picking Hangzhou replaces the list with its five items.
		app.until("Hangzhou's items", () -> column(app, "listview", "lbs_item_tv", "lbs_item_tv2").equals(
				Arrays.asList("「棉之语」第25类服装商标转让", "「童趣岛」第25类童装商标转让", "「素锦年华」第25类服装商标转让",
						"「帽檐」第25类帽子商标转让", "「清泉记」第32类饮料商标转让")), 5000);
	}

	/** Taps "查看更多" at the foot of the list (the list's last row). */
	private static void tapMore(AppDriver app) {
		ListView list = app.find("listview");
		// The foot is built from the adapter at the last position. Its first child's second child
		// holds the label, and the click goes to that first child.
		ViewGroup foot = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("查看更多", ((TextView) ((ViewGroup) foot.getChildAt(0)).getChildAt(1)).getText().toString());
		foot.getChildAt(0).performClick();
		// settle lets the click's work run before the caller waits on the list.
		app.settle(200);
	}

	/** The row view on screen of the data row at this position. */
	private static View row(AppDriver app, int position) {
		ListView list = app.find("listview");
		// Converts an adapter position to a child index by adding the header count and subtracting
		// the first visible position. With one header and nothing scrolled, position 0 is child 1.
		// Valid only while the row is on screen.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}
}
