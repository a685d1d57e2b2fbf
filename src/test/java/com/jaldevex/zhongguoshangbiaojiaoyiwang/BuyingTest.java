package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;

import com.alipay.android.app.sdk.AliPay;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.AliWebActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.LoginActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.SupplyDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AddShoppingAdressActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AddressActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CartActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CreateOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CreateOrderListActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LoginActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MyOrdersActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.OrderDetailActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.PayWayActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.SupplyDetailChooseActivity;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Buying as a member: the cart, the receive addresses, the order and its payment, my orders. Each test has
 * a member of its own (registered in the backend stand-in), so the carts, addresses and orders it makes are its own.
 * Product 101 「云裳」 (shop 2, shipping 8) costs 18000, its option 302 "代办过户" 800 more.
 */
public class BuyingTest extends AppTest {

	private static final String YUNSHANG = "「云裳」第25类服装商标转让";
	private static final String AGENT_TRANSFER = "代办过户（+800元）";
	/** the pay-way screen of themes 0-4, paying with the Alipay payment service (buy.alipay.Alipay) */
	private static final Class<? extends Activity> NATIVE_PAY_WAY =
			com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayWayActivity.class;

	private long memberId;
	private String member;

	@Before
	public void newMember() {
		Map<String, Object> data = StubServer.data();
		synchronized (data) {
			Map<String, Object> ids = map(data.get("ids"));
			memberId = ((Number) ids.get("user")).longValue() + 1;
			ids.put("user", memberId);
			member = String.format("137%08d", memberId);
			data("users").add(rec("id", memberId, "username", member, "password", "123456",
					"nickname", "买家" + memberId, "levelid", 1L, "portrait", "", "phone", member, "shopId", 0L));
		}
	}

	// ---- the jobs

	/**
	 * The product's detail, two pieces with its option chosen; the visitor logs in when asked, they go
	 * into the cart, and the cart is checked and turned into an order.
	 */
	@Test
	public void aVisitorChoosesQuantityAndOptionLogsInPutsTheProductIntoTheCartAndOrdersTheCart() {
		address("李四", "13912345678", "广东省", "440000", "深圳市", "440300", "南山区", "440305", "科苑路15号");
		AppDriver app = home().untilText(YUNSHANG);
		app.clickText(YUNSHANG).untilActivity(SupplyDetailsActivity_12.class);
		assertEquals("18000.00", app.text("supply_details_price"));
		assertEquals("0755-83001234", app.text("supply_details_phone"));
		assertEquals(2, ((AdapterView<?>) app.find("headline_gallery")).getCount());

		app.click("count_add_btn");
		assertEquals("2", app.text("count_edt"));
		app.click("buy_addcart").untilActivity(SupplyDetailChooseActivity.class).untilText(AGENT_TRANSFER);
		app.clickText(AGENT_TRANSFER).click("supplydetail_btn_close").untilActivity(SupplyDetailsActivity_12.class);
		app.click("buy_addcart").untilActivity(LoginActivity_12.class).logIn(member, "123456"); // the choice is made
		app.untilActivity(SupplyDetailsActivity_12.class);
		app.click("buy_addcart").until("the cart's answer", () -> "加入购物车成功".equals(app.toast()), 15000);
		List<Map<String, Object>> added = rows("carts");
		assertEquals(1, added.size());
		assertEquals(101L, ((Number) added.get(0).get("goodsid")).longValue());
		assertEquals(2L, ((Number) added.get(0).get("number")).longValue());
		assertEquals(Collections.singletonList("302"), added.get(0).get("options"));

		app.click("btn_ec_supplydetail_switch").untilActivity(CartActivity.class).untilText("18800.00");
		assertEquals("2", app.text("cart_number"));
		app.click("check");
		assertEquals("37600.0", app.text("cart_total_price"));
		assertEquals("结算(2)", app.text("cart_ok"));

		app.click("cart_ok").untilActivity(CreateOrderListActivity.class);
		assertEquals("37608.0", app.text("tv_price_counts"));
		app.click("layout_createorder_hasaddress").untilActivity(AddressActivity.class).untilText("科苑路15号");
		app.clickItem("lv_addaddress", 0).untilActivity(CreateOrderListActivity.class).untilText("李四");
		app.click("btn_buy").untilText("订单已提交，是否查看订单？");
		app.dialogButton(DialogInterface.BUTTON_POSITIVE).untilActivity(MyOrdersActivity.class).untilText("37608.00");
		assertEquals(YUNSHANG, app.text("order_title"));
		assertTrue(rows("carts").isEmpty());
	}

	/** A new receive address with the region pickers, edited, then chosen for the order. */
	@Test
	public void aMemberAddsEditsAndChoosesAReceiveAddress() {
		AppDriver app = memberAtHome();
		app.clickText(YUNSHANG).untilActivity(SupplyDetailsActivity_12.class);
		app.click("buy_buy").untilText(AGENT_TRANSFER);
		app.clickText(AGENT_TRANSFER).click("buy_buy").untilActivity(CreateOrder.class);
		app.untilText("请选择收货地址").click("layout_createorder_hasaddress").untilActivity(AddressActivity.class);

		app.click("title_collect").untilActivity(AddShoppingAdressActivity.class).untilText("北京市");
		app.type("receiver_name", "王五").type("receiver_phonenumber", "13912345678")
				.type("receiver_postcode", "518057").type("receiver_address", "科苑路15号");
		app.select("spinner_province", 2).select("spinner_city", 1).select("spinner_district", 2);
		app.click("btn_buy").untilActivity(AddressActivity.class).untilText("广东省深圳市南山区");
		assertEquals("保存成功", app.toast());

		app.click("btn_addressmanager").untilActivity(AddShoppingAdressActivity.class).untilText("南山区");
		app.type("receiver_name", "王小五").click("btn_buy").untilActivity(AddressActivity.class).untilText("王小五");
		assertEquals(1, rows("addresses").size());

		app.clickItem("lv_addaddress", 0).untilActivity(CreateOrder.class).untilText("王小五");
		assertEquals("广东省深圳市南山区", app.text("tv_address"));
		assertEquals("科苑路15号", app.text("tv_address_more"));
	}

	/** "Buy" with the option chosen, the address, Alipay: the order is made, the payment page opens, unpaid. */
	@Test
	public void aMemberBuysAProductAndPaysWithAlipayOnThePaymentPage() throws Exception {
		address("李四", "13912345678", "广东省", "440000", "深圳市", "440300", "南山区", "440305", "科苑路15号");
		AppDriver app = memberAtHome();
		app.clickText(YUNSHANG).untilActivity(SupplyDetailsActivity_12.class);
		app.click("buy_buy").untilText(AGENT_TRANSFER);
		app.clickText(AGENT_TRANSFER).click("supplydetail_btn_close");
		app.click("buy_buy").untilActivity(CreateOrder.class);
		app.click("layout_createorder_hasaddress").untilActivity(AddressActivity.class).untilText("科苑路15号");
		app.clickItem("lv_addaddress", 0).untilActivity(CreateOrder.class).untilText("李四");
		app.click("btn_buy").untilActivity(PayWayActivity.class);
		app.until("the Alipay button", () -> app.findOrNull("pay_ali") != null, 15000);

		app.click("pay_ali").untilActivity(AliWebActivity.class);
		app.until("the payment page", () -> app.url("web_borrow_in") != null, 15000);
		Map<String, Object> order = rows("orders").get(0);
		assertEquals("unpaid", order.get("status"));
		String url = app.url("web_borrow_in");
		assertTrue(url, url.startsWith("http://127.0.0.1:" + StubServer.port() + "/payment/alipay/alipayapi.php?id=12&out_trade_no="
				+ order.get("orderno") + "&subject=" + Uri.encode(YUNSHANG)));
		assertTrue(page(url).contains("订单未付款"));

		app.back().click("ec_pay_order").untilActivity(MyOrdersActivity.class).untilText("18808.00");
		assertEquals(String.valueOf(order.get("orderno")), app.text("order_number"));
	}

	/** My orders from the member centre: the two tabs, an unpaid order's detail with its goods, "pay". */
	@Test
	public void aMemberLooksAtTheOrdersAndPaysAnUnpaidOne() {
		String unpaid = order("unpaid", 101, 1, "302");
		String paid = order("paid", 115, 2);
		AppDriver app = memberAtHome();
		app.click("tab_more").click("ec_member").click("member_orders").untilActivity(MyOrdersActivity.class);
		app.untilText(unpaid);
		assertFalse(app.screenText().contains(paid));
		app.click("completed").untilText(paid);
		assertEquals("32008.00", app.text("order_sum"));

		app.click("topay").untilText(unpaid).clickItem("topay_listview", 0).untilActivity(OrderDetailActivity.class);
		assertEquals("待付款", app.text("order_status"));
		assertEquals("18808.00", app.text("order_total"));
		assertEquals("过户方式:代办过户（+800元）   ", app.text("order_color_label"));
		assertEquals("18800.00", app.text("order_price"));
		app.click("pay").untilActivity(PayWayActivity.class);
		app.until("the Alipay button", () -> app.findOrNull("pay_ali") != null, 15000);
		app.click("pay_ali").untilActivity(AliWebActivity.class);
		app.until("the payment page", () -> app.url("web_borrow_in") != null, 15000);
		assertTrue(app.url("web_borrow_in").contains("out_trade_no=" + unpaid + "&"));
		assertEquals(2, rows("orders").size());
	}

	/** Themes 0-4: an unpaid order's detail in my orders goes on to pay that order. */
	@Test
	public void aMemberOfThemesZeroToFourPaysAnUnpaidOrderFromItsDetail() {
		String unpaid = order("unpaid", 101, 1);
		loggedIn();
		AppDriver app = AppDriver.start(com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.MyOrdersActivity.class);
		app.untilText(unpaid).clickItem("topay_listview", 0);
		app.untilActivity(com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.OrderDetailActivity.class).click("pay");
		app.untilActivity(PayWayActivity.class);
		app.until("the Alipay button", () -> app.findOrNull("pay_ali") != null, 15000);
		app.click("pay_ali").untilActivity(AliWebActivity.class);
		app.until("the payment page", () -> app.url("web_borrow_in") != null, 15000);
		assertTrue(app.url("web_borrow_in").contains("out_trade_no=" + unpaid + "&"));
	}

	// ---- the rules they rest on

	/** Each option is a cart row of its own, priced with the option; the shipping fee counts once per shop. */
	@Test
	public void cartTotalsFollowTheOptionsAndCountShippingOncePerShop() {
		cartRow(101, 1);
		cartRow(101, 2, "302");
		cartRow(104, 1);
		loggedIn();
		AppDriver app = AppDriver.start(CartActivity.class).untilText("9800.00");
		assertTrue(app.screenText().contains("18000.00\n"));
		assertTrue(app.screenText().contains("18800.00\n"));
		app.clickInItem("listview", 0, "check").clickInItem("listview", 1, "check").clickInItem("listview", 2, "check");
		assertEquals("65400.0", app.text("cart_total_price"));
		app.clickInItem("listview", 2, "check");
		assertEquals("55600.0", app.text("cart_total_price"));
		assertEquals("结算(3)", app.text("cart_ok"));
		app.click("cart_ok").untilActivity(CreateOrderListActivity.class);
		assertEquals("8.0", app.text("tv_price_fee"));
		assertEquals("55608.0", app.text("tv_price_counts"));
	}

	/** The shop's shipping stays while another of its rows is still checked. */
	@Test
	public void shippingStaysWhileARowOfTheShopIsStillChecked() {
		cartRow(101, 1);
		cartRow(101, 2, "302");
		loggedIn();
		AppDriver app = AppDriver.start(CartActivity.class).untilText("18800.00");
		app.clickInItem("listview", 0, "check").clickInItem("listview", 1, "check").clickInItem("listview", 1, "check");
		app.click("cart_ok").untilActivity(CreateOrderListActivity.class);
		assertEquals("8.0", app.text("tv_price_fee"));
	}

	/** The total the payment is asked for is the exact sum of the goods and the shipping. */
	@Test
	public void thePaymentTotalIsTheExactSumOfGoodsAndShipping() throws Exception {
		PayOrder order = new PayOrder();
		order.setGoodsAmount("1.10");
		order.setShippingFee("2.20");
		String key = Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
		String pay = order.toPayString("2088", "pay@shop.example", key);
		assertTrue(pay, pay.contains("&total_fee=\"3.30\""));
	}

	/** An emptied quantity counts as none: "+" makes it one again. */
	@Test
	public void anEmptiedQuantityStartsAgainAtOne() {
		AppDriver app = productDetail();
		app.type("count_edt", "").click("count_add_btn");
		assertEquals("1", app.text("count_edt"));
	}

	/** A product without options has nothing left to choose: it goes into the cart as it is. */
	@Test
	public void aProductWithoutOptionsGoesIntoTheCart() {
		AppDriver app = memberAtHome();
		app.clickText("「味之源」第30类方便食品商标转让").untilActivity(SupplyDetailsActivity_12.class);
		app.click("buy_addcart").untilText("选择规格").click("supplydetail_btn_close");
		app.click("buy_addcart").until("the cart's answer", () -> "加入购物车成功".equals(app.toast()), 15000);
		assertEquals(115L, ((Number) rows("carts").get(0).get("goodsid")).longValue());
		assertTrue(((List<?>) rows("carts").get(0).get("options")).isEmpty());
	}

	/** A long press offers to delete a row; the row leaves the cart, the checked rows' total stays theirs. */
	@Test
	public void deletingACartRowLeavesTheCheckedTotal() {
		cartRow(101, 1);
		cartRow(104, 1);
		loggedIn();
		AppDriver app = AppDriver.start(CartActivity.class).untilText("9800.00");
		app.clickInItem("listview", 0, "check");
		app.longClickItem("listview", 1).click("cart_del_item");
		app.until("the cart without the row", () -> !app.screenText().contains("9800.00"), 15000);
		assertEquals("删除成功", app.toast());
		assertEquals(1, rows("carts").size());
		assertEquals("18000.0", app.text("cart_total_price"));
	}

	/** Cash on delivery makes the order "货到付款" and offers to call the shop; its detail has no "pay". */
	@Test
	public void cashOnDeliveryMakesTheOrderAndOffersToCallTheShop() {
		loggedIn();
		AppDriver app = AppDriver.start(payWay(PayWayActivity.class));
		app.click("pay_cash").untilText("货到付款请拨打商家电话..0755-83001234");
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:0755-83001234", app.outside.get(0).getDataString());
		assertEquals("cod", rows("orders").get(0).get("status"));

		app = AppDriver.start(MyOrdersActivity.class).untilText("18808.00");
		app.clickItem("topay_listview", 0).untilActivity(OrderDetailActivity.class);
		assertEquals("货到付款", app.text("order_status"));
		assertNull(app.findOrNull("pay"));
	}

	/** "Cash on delivery" for an order not yet paid turns it into "货到付款". */
	@Test
	public void cashOnDeliveryForAnUnpaidOrder() {
		String unpaid = order("unpaid", 101, 1);
		loggedIn();
		AppDriver app = AppDriver.start(MyOrdersActivity.class).untilText(unpaid);
		app.clickItem("topay_listview", 0).untilActivity(OrderDetailActivity.class).click("pay");
		app.untilActivity(PayWayActivity.class).click("pay_cash").untilActivity(MyOrdersActivity.class);
		assertEquals("cod", rows("orders").get(0).get("status"));
		app.untilText(unpaid).clickItem("topay_listview", 0).untilActivity(OrderDetailActivity.class);
		assertEquals("货到付款", app.text("order_status"));
	}

	/**
	 * The payment service answers "not paid": the native Alipay path leaves the order unpaid. Only the test's own call
	 * makes it answer "paid": then the signed answer is checked with the shop's key and the order becomes paid; an
	 * answer that the key does not verify leaves it unpaid.
	 */
	@Test
	public void anAlipayPaymentCountsOnlyWhenPaidAndItsSignatureHolds() throws Exception {
		loggedIn();
		AppDriver unpaid = AppDriver.start(payWay(NATIVE_PAY_WAY));
		unpaid.click("pay_ali").until("the payment's answer", () -> "支付失败".equals(unpaid.toast()), 15000);
		assertEquals("unpaid", rows("orders").get(0).get("status"));
		AppDriver.start(MyOrdersActivity.class).untilText("18808.00");

		String otherKey = Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
		AliPay.setAnswerPaid(true);
		try {
			AppDriver app = AppDriver.start(payWay(NATIVE_PAY_WAY));
			app.click("pay_ali").until("the payment's answer", () -> "支付成功".equals(app.toast()), 15000);
			app.until("the order paid", () -> "paid".equals(rows("orders").get(1).get("status")), 15000);

			synchronized (StubServer.data()) {
				map(StubServer.data().get("alipay")).put("alipay_public_key", otherKey);
			}
			AppDriver again = AppDriver.start(payWay(NATIVE_PAY_WAY));
			again.click("pay_ali").until("the payment's answer", () -> "签名验证失败".equals(again.toast()), 15000);
			assertEquals("unpaid", rows("orders").get(2).get("status"));
		} finally {
			AliPay.setAnswerPaid(false);
		}
	}

	/** A long press on an address offers to delete it; a phone number that is not a mobile number is not saved. */
	@Test
	public void deletingAnAddressAndAWrongPhoneNumber() {
		address("李四", "13912345678", "广东省", "440000", "深圳市", "440300", "南山区", "440305", "科苑路15号");
		address("王五", "13912345679", "北京市", "110000", "北京市", "110100", "朝阳区", "110105", "建国路88号");
		loggedIn();
		AppDriver app = AppDriver.start(AddressActivity.class).untilText("建国路88号");
		app.longClickItem("lv_addaddress", 0).dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.until("the list without the address", () -> !app.screenText().contains("科苑路15号"), 15000);
		assertEquals("删除成功", app.toast());
		assertEquals(1, rows("addresses").size());

		app.click("title_collect").untilActivity(AddShoppingAdressActivity.class).untilText("北京市");
		app.type("receiver_name", "赵六").type("receiver_phonenumber", "0755-1234").type("receiver_address", "深南大道1号");
		app.click("btn_buy");
		assertEquals("手机号码不合法", app.toast());
		assertTrue(app.activity() instanceof AddShoppingAdressActivity);
		assertEquals(1, rows("addresses").size());
	}

	/** Without the backend the cart says the connection timed out. */
	@Test
	public void theCartWithoutTheBackend() {
		loggedIn();
		StubServer.stop();
		AppDriver app = AppDriver.start(CartActivity.class);
		app.until("the error", () -> "网络连接超时，请稍后重试".equals(app.toast()), 30000);
	}

	/** A long press on an unpaid order offers to delete it; it leaves my orders. */
	@Test
	public void deletingAnUnpaidOrder() {
		String unpaid = order("unpaid", 101, 1);
		loggedIn();
		AppDriver app = AppDriver.start(MyOrdersActivity.class).untilText(unpaid);
		app.longClickItem("topay_listview", 0).click("order_del_item");
		app.until("the list without the order", () -> !app.screenText().contains(unpaid), 15000);
		assertEquals("删除成功", app.toast());
		assertTrue(rows("orders").isEmpty());
	}

	/** The cart, my orders and the addresses ask a member who is not logged in to log in first. */
	@Test
	public void theBuyingScreensAskToLogInFirst() {
		for (Class<? extends Activity> screen : Arrays.asList(CartActivity.class, MyOrdersActivity.class,
				AddressActivity.class)) {
			AppDriver app = AppDriver.start(screen).untilActivity(LoginActivity.class);
			assertTrue(screen.getSimpleName(), app.activity() instanceof LoginActivity);
		}
	}

	// ---- helpers

	/** The app from its start, the member logged in on the member centre of the More tab, back on the home tab. */
	private AppDriver memberAtHome() {
		AppDriver app = home().untilText(YUNSHANG);
		app.click("tab_more").click("ec_member");
		app.logIn(member, "123456").untilText("买家" + memberId);
		return app.back().click("tab_home").untilText(YUNSHANG);
	}

	/** The member logged in (as the login screens leave it), for the screens opened directly. */
	private void loggedIn() {
		LoginResult login = new LoginResult();
		login.flag = 1;
		login.id = (int) memberId;
		login.nickname = "买家" + memberId;
		DataCache.getInstance().put("isLogined", login);
	}

	/** A "buy now" of product 101 with option 302, one piece, to the member's address, as CreateOrder hands it on. */
	private Intent payWay(Class<? extends Activity> screen) {
		PayOrder order = new PayOrder();
		order.setUserId(String.valueOf(memberId));
		order.setShopId("2");
		order.setShopPhone("0755-83001234");
		order.setTitle(YUNSHANG);
		order.setReceiver("李四");
		order.setPhone("13912345678");
		order.setCountry("0");
		order.setProvince("440000");
		order.setCity("440300");
		order.setDistrict("440305");
		order.setAddress("科苑路15号");
		order.setZipCode("518057");
		order.setPayWay("1");
		order.setShippingFee("8.00");
		order.setGoodsAmount("18800.0");
		order.setOrderTotal("18808.0");
		order.setGoodsJson("[{\"goodsid\":101,\"counts\":\"1\",\"attrs\":{\"3\":[\"302\"]}}]");
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", "buy").putExtra("order", order)
				.putExtra("ordermsg", 12);
	}

	/** The page behind a URL the app loads in a WebView. */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// the member's state in the backend stand-in

	private List<Map<String, Object>> rows(String key) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : copyOf(key)) {
			if (((Number) row.get("userid")).longValue() == memberId) {
				out.add(row);
			}
		}
		return out;
	}

	private void address(String name, String tel, String province, String provinceId, String city, String cityId,
			String district, String districtId, String detail) {
		String region = "{\"name\":\"" + province + "\",\"id\":\"" + provinceId + "\",\"sub\":{\"name\":\"" + city
				+ "\",\"id\":\"" + cityId + "\",\"sub\":{\"name\":\"" + district + "\",\"id\":\"" + districtId + "\"}}}";
		add("addresses", "address", rec("userid", memberId, "name", name, "tel", tel, "detail_address", detail,
				"post_code", "518057", "address_json", region));
	}

	private void cartRow(long goodsId, long number, String... options) {
		add("carts", "cart", rec("userid", memberId, "goodsid", goodsId, "number", number, "options",
				new ArrayList<Object>(Arrays.asList(options)), "add_time", "2014-07-22 10:00:00"));
	}

	/** An order of the member with one kind of goods; returns its number. */
	private String order(String status, long goodsId, long number, String... options) {
		Map<String, Object> data = StubServer.data();
		synchronized (data) {
			Map<String, Object> goods = record("goods", goodsId);
			double price = ((Number) goods.get("price")).doubleValue() + (options.length > 0 ? 800 : 0);
			Map<String, Object> line = rec("goodsid", goodsId, "number", number, "options",
					new ArrayList<Object>(Arrays.asList(options)), "price", price);
			Map<String, Object> order = rec("userid", memberId, "companyid", goods.get("shopid"), "status", status,
					"pay_way", "alipay", "consignee", "李四", "mobile", "13912345678", "province", "440000",
					"city", "440300", "district", "440305", "address", "科苑路15号", "zipcode", "518057",
					"shippingfee", 8L, "goods", new ArrayList<Object>(Arrays.asList(line)), "add_time", "2014-07-22 10:00:00");
			add("orders", "order", order);
			order.put("orderno", "20140722" + order.get("id"));
			return (String) order.get("orderno");
		}
	}

	private static void add(String key, String counter, Map<String, Object> row) {
		Map<String, Object> data = StubServer.data();
		synchronized (data) {
			Map<String, Object> ids = map(data.get("ids"));
			long id = ((Number) ids.get(counter)).longValue() + 1;
			ids.put(counter, id);
			row.put("id", id);
			data(key).add(row);
		}
	}

	private static Map<String, Object> rec(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}
}
