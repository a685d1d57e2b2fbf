/*
 * Checks sharing from a shop detail and the Weibo settings. The two web share pages open in
 * WebViewActivity, with the shop's address and image in their URLs. The SMS and e-mail intents are
 * handed outside the app, and the WeChat choices reach nothing on a device without it. The
 * settings screen reflects a stored binding. The Tencent Weibo post text is cut to fit beside the
 * share link and is sent only after authorize stores a binding.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MoreActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopDetailsActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.QQWeiboUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.MicroBlogActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.QQWeiboActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.WebViewActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sharing a detail to WeChat, Weibo, SMS and e-mail; the Weibo account settings and the Tencent Weibo post. */
public class ShareTest extends AppTest {

	@Test
	@SuppressWarnings("deprecation")
	public void shopIsSharedToWeiboPagesSmsMailAndWechat() {
		AppDriver app = shopDetail().untilText("深圳华标知识产权代理有限公司");

		app.click("shop_detial_share").untilActivity(DetailShareActivity.class);
		app.click("share_to_sina_weibo").untilActivity(WebViewActivity.class);
		assertEquals("新浪微博", app.text("ec_title"));
		// The share URL is read from the web view; the shop's title and address go into the query,
		// and the image URL comes last.
		String sina = app.url("web_borrow_in");
		assertTrue(sina, sina.startsWith("http://share.portal.example/sina/sina_share.php?title="));
		// The one-argument URLEncoder.encode is deprecated, which is what the suppression on this
		// method covers; it encodes with the platform default charset.
		assertTrue(sina, sina.contains(URLEncoder.encode("深圳市福田区深南大道6008号特区报业大厦18楼   0755-83001234")));
		assertTrue(sina, sina.endsWith("/img/shop2_a.png"));
		app.back().untilActivity(DetailShareActivity.class);
		app.click("share_to_qq_weibo").untilActivity(WebViewActivity.class);
		assertTrue(app.url("web_borrow_in").startsWith("http://share.portal.example/sdk/wb/share.php?content="));
		app.back().untilActivity(DetailShareActivity.class);

		app.click("share_to_phone_user").untilActivity(ShopDetailsActivity_12.class);
		// The SMS composer intent is captured outside the app, identified by this MIME type and
		// carrying its text in sms_body.
		Intent sms = app.outside.remove(0);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("深圳华标知识产权代理有限公司--深圳市福田区"));

		app.click("shop_detial_share").click("share_to_email_contact").untilActivity(ShopDetailsActivity_12.class);
		// The mail intent arrives wrapped under EXTRA_INTENT of an outer intent, the way
		// Intent.createChooser wraps its target.
		Intent mail = app.outside.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("深圳华标知识产权代理有限公司", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// this device has no WeChat: the request goes nowhere and the share screen closes
		app.click("shop_detial_share").click("share_to_wechat_friend").untilActivity(ShopDetailsActivity_12.class);
		app.click("shop_detial_share").click("share_to_wechat_pengyouquan").untilActivity(ShopDetailsActivity_12.class);
		// Neither WeChat choice added an intent, so outside stays empty.
		assertTrue(app.outside.isEmpty());
	}

	@Test
	public void weiboSettingsShowTheBindingsKeptAndOpenTheSharePages() {
		// Stores a Tencent binding before the screen opens; no Sina binding is stored, so that row
		// shows the service name and an unchecked box.
		QQWeiboUtil.authorize(RuntimeEnvironment.getApplication(), "张三的微博", "token-1", "openid-1", "client-1", "key-1");
		AppDriver app = home().click("tab_more").untilActivity(MoreActivity_12.class);
		app.click("ec_microblog").untilActivity(MicroBlogActivity.class);
		assertEquals("张三的微博", app.text("qq_weibo_user_name"));
		assertTrue(app.<CheckBox>find("qq_weibo_check").isChecked());
		assertEquals("新浪微博", app.text("sina_weibo_user_name"));
		assertFalse(app.<CheckBox>find("sina_weibo_check").isChecked());

		app.click("sina_weibo_setting").untilActivity(WebViewActivity.class);
		assertTrue(app.url("web_borrow_in").startsWith("http://share.site.example/sina/sina_share.php"));
	}

	@Test
	public void tencentWeiboPostFitsTheLinkAndIsSentOnlyWhenBound() {
		StringBuilder longText = new StringBuilder("「云裳」第25类服装商标转让\n");
		// Grows the text past 200 characters, so it must be cut.
		while (longText.length() < 200) {
			longText.append("注册满五年，可立即过户。");
		}
		Intent post = new Intent(RuntimeEnvironment.getApplication(), QQWeiboActivity.class)
				.putExtra("imgUrl", "").putExtra("shareStr", longText.toString());
		AppDriver app = AppDriver.start(post);
		// The text kept is what fits in 140 together with 6 more characters and the share link,
		// i.e. 140 - 6 - SHARE_URL.length() characters of the 200-plus.
		assertEquals(140 - 6 - Constants.SHARE_URL.length(), app.text("content").length());
		assertEquals(Constants.SHARE_URL, app.text("tv_urldownload"));
		app.click("send_btn").settle(500);
		// Without a binding the send does nothing visible: no toast, and the screen stays open.
		assertNull(app.toast());
		assertTrue(app.activity() instanceof QQWeiboActivity);

		QQWeiboUtil.authorize(RuntimeEnvironment.getApplication(), "张三的微博", "token-1", "openid-1", "client-1", "key-1");
		// Once bound, the send succeeds and closes the screen, which the test waits up to 5 s for.
		app.click("send_btn").until("the post sent", () -> app.activity() == null, 5000);
		assertEquals("分享成功", app.toast());
	}
}
