/*
 * Drives logging in, registering and logging out through LoginActivity_12. Login state is read
 * from DataCache under "isLogined": a LoginResult while a member is logged in, null after logout
 * or a refused login. The register form is checked case by case for local validation, and refused
 * attempts must leave the server's user records unchanged. Refusals from the server must appear as
 * its message in a toast.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.LoginActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.ShopActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, log out and the member centre (newview.ee.LoginActivity_12). */
public class MemberTest extends AppTest {

	/**
	 * The cached login result, or null when no member is logged in; the cast fails if anything
	 * else is cached under that key.
	 */
	private static LoginResult member() {
		return (LoginResult) DataCache.getInstance().get("isLogined");
	}

	@Test
	public void aMemberLogsInFromTheMoreTabSeesTheMemberCentreAndLogsOut() {
		AppDriver app = home();
		app.click("tab_more").click("ec_member").untilActivity(LoginActivity_12.class).logIn("13800138000", "123456");
		app.untilText("张三");
		assertTrue(app.screenText().contains("会员中心"));
		assertTrue(app.screenText().contains("普通会员"));
		assertEquals(1001, member().id);

		// Logging out clears the cache entry and turns the member centre back into the login form
		// on the same screen.
		app.click("member_logout_btn");
		assertNull(member());
		assertNotNull(app.findOrNull("login"));
		assertNull(app.findOrNull("member_logout_btn"));
	}

	@Test
	public void aVisitorRegistersFromThePersonIconAndLogsInWithTheNewAccount() {
		AppDriver app = home();
		app.click("tab_shop").untilActivity(ShopActivity_12.class);
		app.click("ec_person").untilActivity(LoginActivity_12.class);
		app.click("register");
		app.type("loginname", "13712345678").type("password", "abc123").type("confirmpassword", "abc123");
		// Success returns to the login form, detected by the loginname_l field appearing.
		app.click("finished").until("the login form", () -> app.findOrNull("loginname_l") != null, 15000);
		assertEquals("注册成功", app.toast());

		app.logIn("13712345678", "abc123");
		app.untilActivity(ShopActivity_12.class);
		// A new account's nickname is its phone number.
		assertEquals("13712345678", member().nickname);
	}

	@Test
	public void theRegisterFormRefusesWrongNumbersAndPasswordsWithoutAsking() {
		List<Map<String, Object>> users = copyOf("users");
		AppDriver app = AppDriver.start(LoginActivity_12.class).click("register");
		// Rows are number, password, confirmation and expected toast. The cases are an empty
		// number, ten digits, a number starting 12, a five-character password, one with an
		// underscore, and a mismatch.
		String[][] cases = {
				{ "", "abc123", "abc123", "请输入正确的手机号码" },
				{ "1371234567", "abc123", "abc123", "请输入正确的手机号码" },
				{ "12712345678", "abc123", "abc123", "请输入正确的手机号码" },
				{ "13712345678", "abc12", "abc12", "密码需要6-20个英文字母或数字" },
				{ "13712345678", "abc_123", "abc_123", "密码需要6-20个英文字母或数字" },
				{ "13712345678", "abc123", "abc124", "密码输入不同" } };
		for (String[] c : cases) {
			// Resetting the toast shadow makes each case read its own toast, not the previous one.
			ShadowToast.reset();
			app.type("loginname", c[0]).type("password", c[1]).type("confirmpassword", c[2]).click("finished");
			// The joined case is the assertion message, naming the row that failed.
			assertEquals(String.join("/", c), c[3], app.toast());
			assertNotNull(app.findOrNull("finished"));
		}
		assertEquals(users, copyOf("users"));
	}

	@Test
	public void theBackendsRefusalsAreShownAsItsMessage() {
		AppDriver app = AppDriver.start(LoginActivity_12.class);
		app.logIn("13800138000", "654321");
		app.until("the answer", () -> "用户名或密码错误".equals(app.toast()), 15000);
		assertNull(member());
		assertNotNull(app.findOrNull("login"));

		app.click("register");
		app.type("loginname", "13800138000").type("password", "abc123").type("confirmpassword", "abc123");
		app.click("finished").until("the answer", () -> "该账号已注册".equals(app.toast()), 15000);
		assertNotNull(app.findOrNull("finished"));
	}
}
