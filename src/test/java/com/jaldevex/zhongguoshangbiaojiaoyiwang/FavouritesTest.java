package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.InfoDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.LoginActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MainContainerActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ReferActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J17: collect products, shops and news, list them per kind in the member centre, delete them. */
public class FavouritesTest extends AppTest {

	private List<Map<String, Object>> kept;

	@Before
	public void keepFavourites() {
		kept = new ArrayList<>(favourites());
	}

	@After
	public void restoreFavourites() {
		synchronized (StubServer.data()) {
			StubServer.data().put("favourites", kept);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> favourites() {
		synchronized (StubServer.data()) {
			return new ArrayList<>((List<Map<String, Object>>) StubServer.data().get("favourites"));
		}
	}

	private static void logIn(AppDriver app) {
		app.untilActivity(LoginActivity_12.class);
		app.type("loginname_l", "13800138000").type("password_l", "123456").click("login");
	}

	private static String text(AppDriver app, String id) {
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void aVisitorCollectsAProductAfterLoggingInAndFindsItInTheMemberCentre() {
		AppDriver app = AppDriver.launcher().untilActivity(MainContainerActivity_12.class);
		app.untilText("在线询价").click("catalog_item_ll").untilActivity(SupplyDetailsActivity_12.class);
		String title = text(app, "supply_details_title");

		app.click("info_detial_collect");
		logIn(app);
		app.untilActivity(SupplyDetailsActivity_12.class).click("info_detial_collect");
		app.until("the answer", () -> "收藏成功".equals(app.toast()), 15000);

		app.click("ec_person").untilActivity(LoginActivity_12.class).click("member_product");
		app.untilActivity(ReferActivity_12.class).untilText(title);
		assertTrue(app.screenText().contains("产品收藏"));
	}

	@Test
	public void shopsAndNewsAreListedPerKindAndASecondCollectIsRefused() {
		AppDriver app = AppDriver.launcher().untilActivity(MainContainerActivity_12.class);
		app.click("tab_more").click("ec_member");
		logIn(app);
		app.untilText("会员中心").back();

		app.click("tab_shop").untilText("北京知联商标代理有限公司").clickItem("shop_list", 1);
		app.untilActivity(ShopDetailsActivity_12.class);
		String shop = text(app, "shop_name");
		app.click("shop_detial_collect").until("the answer", () -> "收藏成功".equals(app.toast()), 15000);
		app.click("shop_detial_collect").until("the answer", () -> "已经收藏过了".equals(app.toast()), 15000);
		app.back().click("tab_home").untilText("最新资讯").click("info_item_ll");
		app.untilActivity(InfoDetailsActivity_12.class);
		String news = text(app, "info_title");
		app.click("info_detial_collect").until("the answer", () -> "收藏成功".equals(app.toast()), 15000);

		app.click("ec_person").untilActivity(LoginActivity_12.class).click("member_shop");
		app.untilText("店铺收藏").untilText(shop);
		assertFalse(app.screenText().contains(news));
		app.back().click("member_refer").untilText("资讯收藏").untilText(news);
		assertFalse(app.screenText().contains(shop));
		assertEquals(2, favourites().size() - kept.size());
	}

	@Test
	public void aLongPressDeletesTheFavouriteAfterConfirming() {
		synchronized (StubServer.data()) {
			@SuppressWarnings("unchecked")
			List<Object> favs = (List<Object>) StubServer.data().get("favourites");
			for (long shopId = 1; shopId <= 2; shopId++) {
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("userId", 1001L);
				f.put("type", 4L);
				f.put("subjectId", shopId);
				favs.add(f);
			}
		}
		AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_12.class)
				.putExtra("toMemberCenter", true));
		logIn(app);
		app.untilText("会员中心").click("member_shop").untilActivity(ReferActivity_12.class);
		app.untilText("北京知联商标代理有限公司").untilText("深圳华标知识产权代理有限公司");

		app.longClickItem("listview", 1).untilText("是否删除店铺收藏");
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, favourites().size() - kept.size());
		app.longClickItem("listview", 1).dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.until("the list without the first shop",
				() -> !app.screenText().contains("深圳华标知识产权代理有限公司"), 15000);
		assertTrue(app.screenText().contains("北京知联商标代理有限公司"));
		List<Map<String, Object>> left = favourites();
		assertEquals(1, left.size() - kept.size());
		assertEquals(1L, ((Number) left.get(left.size() - 1).get("subjectId")).longValue());
	}
}
