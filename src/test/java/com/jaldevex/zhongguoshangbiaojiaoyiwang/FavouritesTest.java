/*
 * Exercises collecting products, shops and news for a member and reading them back in the member
 * centre, checked against the stub server's favourites records. Counts are asserted relative to
 * the seeded number of favourites, so they hold however many the seed contains. Collecting while
 * logged out goes through LoginActivity_12 and must be repeated afterwards. The member centre
 * lists each kind on its own screen. The last test seeds two shop favourites directly and deletes
 * one through the long-press dialog, checking that cancelling leaves the server unchanged.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.InfoDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.LoginActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ReferActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Collect products, shops and news, list them per kind in the member centre, delete them. */
public class FavouritesTest extends AppTest {

	@Test
	public void aVisitorCollectsAProductAfterLoggingInAndFindsItInTheMemberCentre() {
		AppDriver app = productDetail();
		String title = app.text("supply_details_title");

		// The first tap while logged out only opens the login screen; the second tap collects the
		// product.
		app.click("info_detial_collect");
		app.untilActivity(LoginActivity_12.class).logIn("13800138000", "123456");
		app.untilActivity(SupplyDetailsActivity_12.class).click("info_detial_collect");
		app.until("the answer", () -> "收藏成功".equals(app.toast()), 15000);

		// The person icon opens LoginActivity_12, which shows the member centre for a logged-in
		// member.
		app.click("ec_person").untilActivity(LoginActivity_12.class).click("member_product");
		app.untilActivity(ReferActivity_12.class).untilText(title);
		assertTrue(app.screenText().contains("产品收藏"));
	}

	@Test
	public void shopsAndNewsAreListedPerKindAndASecondCollectIsRefused() {
		int seeded = copyOf("favourites").size();
		AppDriver app = home();
		app.click("tab_more").click("ec_member");
		app.untilActivity(LoginActivity_12.class).logIn("13800138000", "123456");
		app.untilText("会员中心").back();

		app.click("tab_shop").untilText("北京知联商标代理有限公司").clickItem("shop_list", 1);
		app.untilActivity(ShopDetailsActivity_12.class);
		String shop = app.text("shop_name");
		// A second collect of the same shop is refused with a message and adds no record, as the
		// final count of 2 confirms.
		app.click("shop_detial_collect").until("the answer", () -> "收藏成功".equals(app.toast()), 15000);
		app.click("shop_detial_collect").until("the answer", () -> "已经收藏过了".equals(app.toast()), 15000);
		app.back().click("tab_home").untilText("最新资讯").click("info_item_ll");
		app.untilActivity(InfoDetailsActivity_12.class);
		String news = app.text("info_title");
		app.click("info_detial_collect").until("the answer", () -> "收藏成功".equals(app.toast()), 15000);

		app.click("ec_person").untilActivity(LoginActivity_12.class).click("member_shop");
		app.untilText("店铺收藏").untilText(shop);
		// Each favourites screen lists only its own kind: the shop screen lacks the news title,
		// and the news screen lacks the shop.
		assertFalse(app.screenText().contains(news));
		app.back().click("member_refer").untilText("资讯收藏").untilText(news);
		assertFalse(app.screenText().contains(shop));
		assertEquals(2, copyOf("favourites").size() - seeded);
	}

	@Test
	public void aLongPressDeletesTheFavouriteAfterConfirming() {
		int seeded = copyOf("favourites").size();
		// Two shop favourites (type 4) for member 1001, on shops 1 and 2, are appended under the
		// server data lock before the app starts.
		synchronized (StubServer.data()) {
			for (long shopId = 1; shopId <= 2; shopId++) {
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("userId", 1001L);
				f.put("type", 4L);
				f.put("subjectId", shopId);
				data("favourites").add(f);
			}
		}
		// toMemberCenter makes the login screen go on to the member centre after logging in.
		AppDriver app = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_12.class)
				.putExtra("toMemberCenter", true));
		app.untilActivity(LoginActivity_12.class).logIn("13800138000", "123456");
		app.untilText("会员中心").click("member_shop").untilActivity(ReferActivity_12.class);
		app.untilText("北京知联商标代理有限公司").untilText("深圳华标知识产权代理有限公司");

		// Position 1 holds shop 2: after confirming the delete, only shop 1's record remains.
		app.longClickItem("listview", 1).untilText("是否删除店铺收藏");
		// Cancelling must leave both records.
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, copyOf("favourites").size() - seeded);
		app.longClickItem("listview", 1).dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.until("the list without the first shop",
				() -> !app.screenText().contains("深圳华标知识产权代理有限公司"), 15000);
		assertTrue(app.screenText().contains("北京知联商标代理有限公司"));
		List<Map<String, Object>> left = copyOf("favourites");
		assertEquals(1, left.size() - seeded);
		assertEquals(1L, ((Number) left.get(left.size() - 1).get("subjectId")).longValue());
	}
}
