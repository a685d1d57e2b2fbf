/*
 * Opens, one by one, every screen the app's code starts, with the extras, login state and
 * containers its callers use. Failures are collected into one list and reported at the end of each
 * test instead of stopping at the first. Each row runs through via() or theme(), which set the row
 * label, catch any throwable and always call close(). close() finishes the screens and checks that
 * no receiver or CycledThread still belongs to a destroyed activity. Worker-thread crashes reach
 * the same list through a default uncaught-exception handler, and items passed as extras are
 * fetched from the stub backend with the app's own protocol actions.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddCartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.AddOrderAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.BusinessAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.InfoListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopListAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CycledThread;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/**
 * Every screen the code starts opens the way its callers start it (with the extras they pass; logged in where only
 * a member gets there; with the home data the start loaded; tabs through their containers) without an exception:
 * a layout that lacks a view its class looks up, or has it in another type, fails here; closed, it leaves no receiver
 * or repeating thread behind. One row per screen (names
 * relative to the app package), the failures of all rows reported together. Not opened, as nothing starts them:
 * base.BaseActivitys, main.BusinessActivity, detail.ThirdPartyActivity, model.GoogleMapActivity,
 * model.GoogleMapBrowserActivity, model.SearchPathActivity, view.ecommerce.LbsShopsActivity,
 * view.ecommerce.ReceiveAddressActivity, view.ecommerce.SearchViewActivity, view.ecommerce.UpdateActivity.
 */
public class ScreensTest extends AppTest {

	/**
	 * Synchronized because worker threads add to it through the uncaught-exception handler while
	 * the test thread adds row failures.
	 */
	private final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Label of the row being run, prefixed to each failure; a worker crash is charged to whichever
	 * row is current when it is reported.
	 */
	private String row = "";
	private Thread.UncaughtExceptionHandler systemHandler;

	@Before
	public void catchWorkerCrashes() {
		systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Any uncaught exception on any thread during the test becomes a failure of the current
		// row instead of ending the run. The previous handler is kept so restoreHandler can put it
		// back after the test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(row + " (thread " + t.getName() + "): " + e));
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(systemHandler);
	}

	@Test
	public void themeTwelveScreensOpen() {
		// The tab arguments come in pairs: a tab view id, then the screen class that tab must
		// show.
		theme("12", "0", "newview.ee.HomeActivity_12", "tab_catalog", "newview.ee.CatalogActivity_12",
				"tab_lbs", "newview.ee.LbsActivity_12", "tab_shop", "newview.ee.ShopActivity_12",
				"tab_info", "newview.ee.InfoActivity_12", "tab_more", "newview.ee.MoreActivity_12");
		// Real items from the stub backend, fetched with the app's own actions, so the details
		// screens receive the same item types a list would hold.
		BussnissItem goods = goods(101);
		ShopItem shop = shop(1);
		InfoItem news = news(201);
		open("newview.ee.SearchActivity_12");
		// Details screens are opened twice: once with the whole item under info.entry, and once
		// with only its id.
		open("newview.ee.ShopDetailsActivity_12", "info.entry", shop);
		open("newview.ee.ShopDetailsActivity_12", "intent.id", 1);
		open("newview.ee.ShopDetailsMoreActivity_12", "shopId", shop.shopId, "memberID", shop.userId,
				"shopName", shop.shopName);
		open("newview.ee.SupplyDetailsActivity_12", "info.entry", goods);
		open("newview.ee.SupplyDetailsActivity_12", "stype", 22, "intent.id", 101);
		open("newview.ee.InfoDetailsActivity_12", "info.entry", news);
		open("newview.ee.InfoDetailsActivity_12", "intent.id", 201);
		open("newview.ee.LoginActivity_12");
		open("newview.Level1Detail", "title", "商标转让");
		open("view.ecommerce.LbsAreaActivity");
		open("view.ecommerce.SupplyDetailChooseActivity", "type", "buy", "goods", goods, "counts", "1");
		open("view.ecommerce.ECDetailCommentActivity", "info.entry", 101, "info.type", 1, "intent.title",
				goods.title, "intent.subtitle", goods.description, "isNum11", 12);
		open("detail.DetailShareActivity", "intent.title.s", goods.title, "intent.content.s", goods.description,
				"intent.image.s", goods.iconURL[0]);
		open("view.ecommerce.QQWeiboActivity", "imgUrl", goods.iconURL[0], "shareStr", goods.title);
		open("detail.NewsYoukuActivity", "sss", goods.getVideoId());
		open("widget.videoview.VideoPlayerActivity", "videourl", page("video.mp4"));
		open("view.ecommerce.WebViewActivity", "url", shop.website, "title", shop.shopName);
		open("model.MapActivity", "intent.title", shop.shopName, "info.lat", shop.latitude, "intent.lon",
				shop.longitude, "intent.addr", shop.address, "intent.titlecolor", "red");
		open("view.ecommerce.AboutActivity");
		open("view.ecommerce.MicroBlogActivity");
		open("view.ecommerce.FeedBackActivity");
		open("view.ecommerce.NotificationActivity");
		open("view.ecommerce.UnionActivity");
		// where the shared screens lead a visitor: the generic login and the details its favourites open
		open("view.ecommerce.LoginActivity");
		open("view.ecommerce.ECSupplyDetailsActivity", "info.entry", goods);
		open("view.ecommerce.ECSupplyDetailsActivity", "stype", 22, "intent.id", 101);
		open("view.ecommerce.ECShopsDetailsActivity", "info.entry", shop);
		open("view.ecommerce.ECShopsDetailsActivity", "intent.id", 1);
		open("view.ecommerce.ECInfoDetailsActivity", "info.entry", news);
		open("view.ecommerce.ECInfoDetailsActivity", "intent.id", 201);
		open("detail.SupplyDetailsActivity", "info.entry", goods);
		open("detail.BuyDetailsActivity", "info.entry", goods(151));
		open("detail.ShopsDetailsActivity", "info.entry", shop);
		open("detail.ShopsDetailsActivity", "intent.id", 1);
		open("detail.InfoDetailsActivity", "info.entry", news);
		open("detail.DetailCommentActivity", "info.entry", 201, "info.type", 3, "intent.title", news.tilte,
				"intent.subtitle", news.source);
		open("main.LoginActivity");
		// Reports every row that failed in this test at once; JUnit gives each test a fresh
		// instance, so the list starts empty.
		assertNoFailures();
	}

	@Test
	public void memberScreensOpen() throws Exception {
		theme("12", "0", "newview.ee.HomeActivity_12");
		// Logs in through the theme-12 login screen and waits up to 15 s for DataCache to hold the
		// login result, which later steps cast to LoginResult.
		AppDriver login = AppDriver.start(intent("newview.ee.LoginActivity_12")).logIn("13800138000", "123456");
		login.until("the login", () -> DataCache.getInstance().get("isLogined") != null, 15000);
		close(login);
		// an unpaid order and a cart row of the member, as the buying screens leave them
		int member = ((LoginResult) DataCache.getInstance().get("isLogined")).id;
		AddOrderAction order = new AddOrderAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "AddOrder");
		order.addJsonParam("order", new JSONArray().put(new JSONObject().put("userid", member)
				.put("goods", new JSONArray().put(new JSONObject().put("goodsid", 102).put("counts", 1)))));
		fetch(order);
		AddCartAction cart = new AddCartAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "AddShopCar");
		cart.addJsonParam("userid", member);
		cart.addJsonParam("goodsid", 104);
		cart.addJsonParam("goodsnumber", 1);
		fetch(cart);
		BussnissItem goods = goods(104);

		open("newview.ee.LoginActivity_12", "toMemberCenter", true);
		open("newview.ee.ReferActivity_12", "intent.collector", 0);
		open("newview.ee.ReferActivity_12", "intent.collector", 1);
		open("newview.ee.ReferActivity_12", "intent.collector", 3);
		open("view.ecommerce.CartActivity", "isNum11", 12);
		// Reaches the order form by checking the cart item and confirming it, which depends on the
		// cart row added above.
		via("view.ecommerce.CreateOrderListActivity", intent("view.ecommerce.CartActivity"),
				app -> app.click("check").click("cart_ok"));
		via("view.ecommerce.CreateOrder", intent("view.ecommerce.SupplyDetailChooseActivity", "type", "buy",
				"goods", goods, "counts", "1"), app -> app.click("buy_buy"));
		open("view.ecommerce.AddressActivity", "isNum11", 11);
		open("view.ecommerce.AddShoppingAdressActivity");
		via("view.ecommerce.AddShoppingAdressActivity", intent("view.ecommerce.AddressActivity"),
				app -> app.click("btn_addressmanager"));
		// A long click on the first order must bring up a view with id order_del_item; find()
		// serves only as the check that it exists.
		via("view.ecommerce.MyOrdersActivity", intent("view.ecommerce.MyOrdersActivity", "isNum11", 12),
				app -> app.longClickItem("topay_listview", 0).find("order_del_item"));
		via("view.ecommerce.OrderDetailActivity", intent("view.ecommerce.MyOrdersActivity"),
				app -> app.clickItem("topay_listview", 0));
		via("view.ecommerce.PayWayActivity", intent("view.ecommerce.MyOrdersActivity"),
				app -> app.clickItem("topay_listview", 0).click("pay"));
		// payOrder builds the order from goods 104 and the logged-in member, as the order forms
		// would hand it over.
		open("view.ecommerce.PayWayActivity", "type", "buy", "order", payOrder(goods), "ordermsg", 0);
		open("detail.AliWebActivity", "order", payOrder(goods), "ordermsg", 0, "orderId", "1");
		open("view.ecommerce.FeedBackActivity");
		// the member screens of the other themes
		open("view.ecommerce.LoginActivity", "toMemberCenter", true);
		open("view.ecommerce.ReferActivity", "intent.collector", 1, "isNum11", 11);
		open("newview.ec.ReferActivity_11", "intent.collector", 1, "isNum11", 11);
		open("main.LoginActivity", "toMemberCenter", true);
		open("main.ReferActivity", "intent.collector", 1);
		open("buy.CartActivity");
		via("buy.ReceiveAddressActivity", intent("buy.CartActivity"), app -> app.click("check").click("cart_ok"));
		open("buy.ItemDetailActivity", "type", "buy", "goods", goods);
		open("buy.PayWayActivity", "type", "buy", "order", payOrder(goods));
		open("buy.MyOrdersActivity");
		via("buy.OrderDetailActivity", intent("buy.MyOrdersActivity"), app -> app.clickItem("topay_listview", 0));
		assertNoFailures();
	}

	@Test
	public void otherThemesScreensOpen() {
		WiseSiteApplication.getContext().setEnableBanner(true); // as a build with the banner on shows it
		theme("0", "0", "main.IndexerActivity", "tab_catalog", "main.CatalogActivity", "tab_lbs", "main.LbsActivity",
				"tab_shop", "main.ShopActivity", "tab_more", "main.MoreActivity");
		theme("1", "0", "main.Theme1Activity");
		theme("2", "0", "main.Theme2Activity");
		theme("3", "0", "main.Theme3Activity");
		theme("4", "0", "main.Theme4Activity");
		// Wrapped in an ArrayList, which intent() passes as a Serializable extra.
		ArrayList<Integer> levels = new ArrayList<Integer>(Arrays.asList(20, 21, 22));
		open("main.CatalogGoodsActivity", "detailId", 0, "level3Id", 22, "level3Name", "第25类 服装", "levels", levels);
		open("main.LbsShopsActivity", "cityId", "110100", "cityName", "北京市", "lbsTypeId", 1);
		open("main.SearchActivity", "intent.search.type", 1);
		open("more.AboutUSActivity", "isInMain", true);
		open("more.FeedbackActivity", "isInMain", true);
		open("view.ecommerce.UnionActivity", "isInMain", true);

		theme("5", "0", "view.ecommerce.HomeActivity0", "tab_catalog", "view.ecommerce.CatalogActivity",
				"tab_lbs", "view.ecommerce.LbsActivity", "tab_shop", "view.ecommerce.ShopActivity",
				"tab_info", "view.ecommerce.InfoActivity", "tab_more", "view.ecommerce.MoreActivity");
		theme("7", "0", "view.ecommerce.HomeActivty_NewOne");
		theme("8", "0", "view.ecommerce.HomeActivty_NewTwo");
		theme("9", "9", "view.ecommerce.HomeActivity_custom", "tab_catalog", "newview.CatalogActivity_Two",
				"tab_shop", "newview.ShopActivity_Two", "tab_info", "newview.InfoActivity_Two");
		theme("10", "10", "view.ecommerce.HomeActivity", "tab_catalog", "newview.CatalogActivity3",
				"tab_lbs", "newview.LbsActivity3", "tab_shop", "newview.ShopActivity3", "tab_info", "newview.InfoActivity3");
		theme("21", "0", "main.Theme1Activity");
		theme("22", "0", "main.Theme2Activity");
		theme("23", "0", "main.Theme3Activity");
		theme("24", "0", "main.Theme4Activity");
		theme("140722", "0", "view.ecommerce.HomeActivty_140722");
		// Home data loaded by the theme starts above; it is read here to build extras that carry
		// parts of the menu tree.
		HomeResult home = WiseSiteApplication.getContext().getHomeResult();
		open("view.ecommerce.CatalogGoodsActivity", "detailId", 0, "level3Id", 22, "level3Name", "第25类 服装",
				"levels", levels);
		open("view.ecommerce.SearchActivity");
		open("detail.ThirdPartyActivity2", "sss", page("webtab"), "title", "网页");
		// Passes the sub-list of the first sub-entry of the first supply-demand menu.
		open("newview.HotShopActivity", "title", "服装鞋帽", "Sub",
				home.getSupplyDemand().getMenus().get(0).getSub().get(0).getSub());
		open("newview.Shop2DetailActivity", "id", "40", "name", "商标代理");
		open("newview.News2DetailActivity", "id", "11", "name", "行业动态");

		// Theme 6 opens on its topic home. Its details screen is reached by starting the topic
		// container and clicking the first gallery item.
		theme("6", "0", "view.topic.TopicActivity");
		via("view.topic.TopicDetailActivity", intent("view.topic.MainContainerActivity"),
				app -> app.clickItem("gallery", 0));

		theme("11", "0", "newview.ec.HomeActivty_11");
		String container11 = "newview.ec.MainContainerActivity_11";
		// Theme 11's tabs are reached by starting its container with an extra whose key and value
		// are both the tab's name, rather than by clicking tab views.
		opens("newview.ec.CatalogActivity4", intent(container11, "main_catalog", "main_catalog"));
		opens("newview.ec.LbsActivity4", intent(container11, "main_lbs", "main_lbs"));
		opens("newview.ec.ShopActivity_11", intent(container11, "main_shop", "main_shop"));
		opens("newview.ec.InfoActivity4", intent(container11, "main_info", "main_info"));
		opens("newview.ec.MoreActivity4", intent(container11, "main_more", "main_more"));
		// The list extra holds one element at index 0, the first menu's sub-list, matching
		// index_id 0.
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(home.getSupplyDemand().getMenus().get(0).getSub());
		open("newview.ec.CatalogItemActivity4", "index_id", 0, "list", list);
		open("newview.ec.CatalogGoodsActivity4", "level3Id", 22, "level3Name", "第25类 服装");
		open("newview.ec.InfoDetailsActivity_11", "info.entry", news(201));
		open("newview.ec.InfoDetailsActivity_11", "intent.id", 201);
		open("newview.ec.LoginActivity_11", "isNum11", 11);
		open("newview.ec.MicroBlogActivity_11", "isNum11", 11);
		open("newview.ec.SearchActivity_11");
		open("newview.ec.ShopDetailsActivity_11", "info.entry", shop(1));
		open("newview.ec.ShopDetailsActivity_11", "intent.id", 1);
		open("newview.ec.SupplyDetailsActivity_11", "info.entry", goods(101));
		assertNoFailures();
	}

	// ---- rows

	/** starts the screen with these extras (name, value, ...), as its caller does, and checks that it is shown */
	private void open(String screen, Object... extras) {
		// The intent targets the screen itself, so the started class and the expected class are
		// the same.
		opens(screen, intent(screen, extras));
	}

	/** starts this intent (of a container) and checks that the screen is shown */
	private void opens(String screen, Intent intent) {
		// With no steps, the intent alone must lead to the screen.
		via(screen, intent, app -> { });
	}

	/** starts the caller with this intent, does there what the user does, and checks that the screen is shown */
	private void via(String screen, Intent caller, Consumer<AppDriver> steps) {
		// The label includes the extras bundle, so two rows for one screen with different extras
		// can be told apart in the report.
		row = screen + " " + caller.getExtras();
		AppDriver app = null;
		// Any throwable, including assertion errors from waits and from shows(), is recorded for
		// this row and the remaining rows still run. finally closes even when the start failed;
		// app is then null, and close() only runs its leak checks.
		try {
			app = AppDriver.start(caller);
			steps.accept(app);
			// settle(600) lets the screen finish starting before the check.
			app.settle(600);
			shows(app, screen);
		} catch (Throwable t) {
			failures.add(row + ": " + brief(t));
		} finally {
			close(app);
		}
	}

	/**
	 * The start under this theme (and demo): the launcher routes to the theme's home, whose container then opens
	 * each tab (tab id, screen, ...).
	 */
	private void theme(String theme, String demo, String home, String... tabs) {
		row = "theme " + theme + " " + home;
		// Theme and demo are set on the application before the launcher starts, so the launcher's
		// routing sees them.
		WiseSiteApplication.getContext().setWiseTheme(theme);
		WiseSiteApplication.getContext().setDemo(demo);
		AppDriver app = null;
		try {
			app = AppDriver.launcher();
			// Copied into a second local because app is assigned twice and so is not effectively
			// final, which the lambda below requires.
			AppDriver a = app;
			// Waits up to 15 s for the shown screen to be an instance of the home class.
			a.until(home, () -> screen(home).isInstance(a.shown()), 15000);
			a.settle(600);
			// Steps through the pairs: tabs[i] is the view id to click and tabs[i + 1] the screen
			// it must show. An odd count fails with an index error, which is recorded for this
			// theme.
			for (int i = 0; i < tabs.length; i += 2) {
				// Each tab gets its own row label, so a tab failure names the tab id.
				row = "theme " + theme + " " + tabs[i];
				a.click(tabs[i]).settle(600);
				shows(a, tabs[i + 1]);
			}
		} catch (Throwable t) {
			failures.add(row + ": " + brief(t));
		} finally {
			close(app);
		}
	}

	private static void shows(AppDriver app, String screen) {
		Class<?> cls = screen(screen);
		// Passes when either the top activity or the screen shown inside a container has the
		// class, so one check serves directly started screens and tabs. On failure the driver's
		// view tree goes into the message.
		if (!cls.isInstance(app.activity()) && !cls.isInstance(app.shown())) {
			throw new AssertionError("not on screen: " + screen + "\n" + app.tree());
		}
	}

	/**
	 * finishes what the row opened (a screen that failed may fail again as its container stops); a closed screen
	 * keeps no receiver registered and no repeating thread running
	 */
	private void close(AppDriver app) {
		try {
			if (app != null) {
				app.finishAll();
			}
			// Iterates over a copy because unregistering changes the registered list. Only
			// receivers whose owning activity is destroyed are reported; a receiver with no
			// activity owner is left alone.
			for (ShadowApplication.Wrapper kept : new ArrayList<>(
					shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())) {
				if (closed(owner(kept.broadcastReceiver))) {
					failures.add(row + ": " + owner(kept.broadcastReceiver) + " keeps its receiver when closed");
					// Unregistered after being reported, so later rows do not report the same
					// receiver again.
					RuntimeEnvironment.getApplication().unregisterReceiver(kept.broadcastReceiver);
				}
			}
			// CycledThread keeps its task in the private field mTask, read here by reflection to
			// find the activity the task belongs to.
			Field task = CycledThread.class.getDeclaredField("mTask");
			task.setAccessible(true);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread instanceof CycledThread && closed(owner(task.get(thread)))) {
					// A thread of a closed activity gets one second to end by itself. One still
					// running after that is reported and stopped, so it does not run on into later
					// rows.
					thread.join(1000);
					if (thread.isAlive()) {
						failures.add(row + ": " + owner(task.get(thread)) + " keeps its thread running when closed");
						((CycledThread) thread)._stop();
					}
				}
			}
		} catch (Throwable t) {
			// A failure while closing is recorded under this row with a closing marker instead of
			// being thrown, so the next row still runs.
			failures.add(row + " (closing): " + brief(t));
		}
	}

	private static boolean closed(Activity activity) {
		// A null owner counts as not closed, so objects not tied to an activity are never
		// reported.
		return activity != null && activity.isDestroyed();
	}

	/** the activity an inner object of its class (a receiver, a repeating task) belongs to */
	private static Activity owner(Object inner) throws IllegalAccessException {
		// An inner or anonymous class holds its enclosing instance in a synthetic field, and the
		// first synthetic field of an Activity type is taken as the owner. Top-level and static
		// nested classes have no such field and yield null.
		for (Field outer : inner.getClass().getDeclaredFields()) {
			if (outer.isSynthetic() && Activity.class.isAssignableFrom(outer.getType())) {
				outer.setAccessible(true);
				return (Activity) outer.get(inner);
			}
		}
		return null;
	}

	private void assertNoFailures() {
		// The message gives the count and then every failure, one per line.
		assertTrue(failures.size() + " screens failed:\n" + String.join("\n", failures), failures.isEmpty());
	}

	private static String brief(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (String line : out.toString().split("\n")) {
			if (n++ < 12 || line.contains("Caused by") || line.contains("zhongguoshangbiaojiaoyiwang") && n < 40) {
				sb.append(line).append('\n');
			}
		}
		return sb.toString();
	}

	// ---- what the callers pass

	private static Class<?> screen(String name) {
		try {
			// Names are relative to the test's package, the app package, so main.LoginActivity
			// resolves to com.jaldevex.zhongguoshangbiaojiaoyiwang.main.LoginActivity. A wrong
			// name becomes an AssertionError that the rows record like any other failure.
			return Class.forName(ScreensTest.class.getPackage().getName() + "." + name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no screen " + name);
		}
	}

	private static Intent intent(String screen, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen(screen));
		// Extras come in name, value pairs. Integer, Boolean and Double are unboxed so they are
		// stored as int, boolean and double extras; a String stays a String. Anything else is put
		// as Serializable, and a value that is not Serializable fails with a ClassCastException.
		// ("intent.id", 1) becomes an int extra of 1.
		for (int i = 0; i < extras.length; i += 2) {
			String key = (String) extras[i];
			Object value = extras[i + 1];
			if (value instanceof Integer) {
				intent.putExtra(key, (int) (Integer) value);
			} else if (value instanceof Boolean) {
				intent.putExtra(key, (boolean) (Boolean) value);
			} else if (value instanceof Double) {
				intent.putExtra(key, (double) (Double) value);
			} else if (value instanceof String) {
				intent.putExtra(key, (String) value);
			} else {
				intent.putExtra(key, (Serializable) value);
			}
		}
		return intent;
	}

	private static String page(String name) {
		// Address of a page on the stub server at the local address and the port it currently runs
		// on.
		return "http://127.0.0.1:" + StubServer.port() + "/page/" + name;
	}

	/** the order the order forms hand to the payment screens */
	private static PayOrder payOrder(BussnissItem goods) throws Exception {
		PayOrder order = new PayOrder();
		// Needs a logged-in member, because the user id comes from the login result in DataCache;
		// it is called only after the login in memberScreensOpen.
		order.setUserId(String.valueOf(((LoginResult) DataCache.getInstance().get("isLogined")).id));
		order.setShopId(String.valueOf(goods.shopId));
		order.setShopPhone(goods.phone);
		order.setTitle(goods.title);
		order.setReceiver("张三");
		order.setPhone("13800138000");
		order.setAddress("深南大道1000号");
		order.setZipCode("518000");
		order.setPayWay("1");
		// The goods price serves as both goods amount and order total, matching the single item
		// with count 1 in the goods JSON.
		order.setGoodsAmount(goods.price);
		order.setOrderTotal(goods.price);
		order.setGoodsJson(new JSONArray().put(new JSONObject().put("goodsid", goods.id).put("counts", "1")).toString());
		return order;
	}

	private static BussnissItem goods(int id) {
		// Asks the backend's gqlist call for this subject id and takes the first item; an empty
		// answer fails with an index error.
		BusinessAction action = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		action.addJsonParam("subjectid", id);
		return (BussnissItem) fetch(action).list.get(0);
	}

	private static ShopItem shop(int id) {
		ShopListAction action = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
		// Same pattern with the shopinfo call: the first shop of the answer for this id.
		action.addJsonParam("shopid", id);
		return fetch(action).list.get(0);
	}

	private static InfoItem news(int id) {
		InfoListAction action = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getmessinfo");
		// Same pattern with the getmessinfo call: the first news item for this subject id.
		action.addJsonParam("subjectid", id);
		return (InfoItem) fetch(action).list.get(0);
	}

	/** the backend's answer to the app's own call, handed over on the main thread as the app gets it */
	private static <T> T fetch(SoapAction<T> action) {
		// A one-slot array, because the anonymous listener cannot assign a local. The slot
		// receives either the result or an AssertionError built from the error code.
		Object[] answer = new Object[1];
		action.setActionListener(new SoapAction.ActionListener<T>() {
			@Override
			public void onSucceed(T result) {
				answer[0] = result;
			}

			@Override
			public void onError(int errorCode) {
				answer[0] = new AssertionError(action.getSoapAction() + " failed: " + errorCode);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
		// Polls for up to 15 s, idling the main looper each round so callbacks posted to the main
		// thread run and fill the slot.
		long end = System.currentTimeMillis() + 15000;
		while (answer[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// A success with a null result leaves the slot empty, so it also ends as did not answer
		// after the 15 s.
		if (answer[0] == null) {
			throw new AssertionError(action.getSoapAction() + " did not answer");
		} else if (answer[0] instanceof AssertionError) {
			// An error callback's AssertionError is thrown here on the test thread, not inside the
			// listener.
			throw (AssertionError) answer[0];
		}
		@SuppressWarnings("unchecked")
		T result = (T) answer[0];
		return result;
	}
}
