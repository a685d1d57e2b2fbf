package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.HomeActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.PushService;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests: the backend stand-in runs, and each test is a new start of the app (on a device a new process:
 * the app's statics start empty) against the backend's seed data, on a device without a location fix.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Keys of the baidu.location.<key> system properties; they are cleared after each test, so
	 * none has a location unless it calls inShenzhen.
	 */
	private static final String[] LOCATION = { "lat", "lng", "city", "addr" };

	@BeforeClass
	public static void backend() {
		StubServer.ensureStarted();
	}

	@After
	public void endProcess() {
		// The tests share one JVM, so app statics set by one test, such as login state or the open
		// detail, would carry into the next unless reset here.
		WiseSiteApplication.networkReceiver = null;
		DataCache.getInstance().put("isLogined", null);
		ProductMappingObject.getInstance().setLevels(null);
		ProductMappingObject.getInstance().setDetailID(0);
		MainIndexActivity.item = null;
		PushService.HAVINGNEW = false;
		for (String key : LOCATION) {
			System.clearProperty("baidu.location." + key);
		}
		// a new start of the backend reloads its seed data
		StubServer.stop();
		StubServer.ensureStarted();
	}

	/** The device's location (the Baidu location stand-in reports it): Futian, Shenzhen. */
	static void inShenzhen() {
		// Values in the order of LOCATION: lat, lng, city, addr.
		String[] futian = { "22.5431", "114.0579", "深圳市", "广东省深圳市福田区深南大道" };
		for (int i = 0; i < LOCATION.length; i++) {
			System.setProperty("baidu.location." + LOCATION[i], futian[i]);
		}
	}

	/** The app from the launcher to the theme-12 home. */
	static AppDriver home() {
		return AppDriver.launcher().untilActivity(HomeActivity_12.class);
	}

	/** From the home's shop tab to shop 2, 深圳华标知识产权代理有限公司 (the list's third row). */
	static AppDriver shopDetail() {
		AppDriver app = home();
		app.click("tab_shop").untilText("深圳华标知识产权代理有限公司");
		return app.clickItem("shop_list", 2).untilActivity(ShopDetailsActivity_12.class);
	}

	/** From the home to the product of its first "在线询价" row. */
	static AppDriver productDetail() {
		return home().untilText("在线询价").click("catalog_item_ll").untilActivity(SupplyDetailsActivity_12.class);
	}

	/** The backend's live list under this key of seed.json: read or change it in synchronized (StubServer.data()). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> data(String key) {
		return (List<Map<String, Object>>) StubServer.data().get(key);
	}

	/** A copy of the backend's list under this key, as it is now. */
	static List<Map<String, Object>> copyOf(String key) {
		synchronized (StubServer.data()) {
			// The copy is made under the data lock, so the caller can walk it while the backend
			// changes the live list.
			return new ArrayList<Map<String, Object>>(data(key));
		}
	}

	/** The record with this id in the backend's list under this key. */
	static Map<String, Object> record(String key, long id) {
		for (Map<String, Object> r : copyOf(key)) {
			// Compared through Number, as the id may be stored as any numeric type.
			if (((Number) r.get("id")).longValue() == id) {
				return r;
			}
		}
		throw new AssertionError("no " + key + " " + id);
	}
}
