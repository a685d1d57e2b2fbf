package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.LbsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.HomeActivity_12;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.MainContainerActivity_12;

import org.junit.Test;

import stubserver.StubServer;

/**
 * The start, from the launcher to the theme-12 home (no newer version: no update dialog), and the start without a
 * backend, whose nearby tab opens without the home data once the backend is back.
 */
public class StartTest extends AppTest {

	@Test
	public void launcherEndsOnTheThemeTwelveHomeWithTheBackendsData() {
		AppDriver app = AppDriver.launcher();
		app.untilActivity(MainContainerActivity_12.class);
		app.untilText("「云裳」第25类服装商标转让");
		app.untilText("深圳华标知识产权代理有限公司");
		app.untilText("商标局发布2014年上半年商标注册数据");
		assertTrue(app.shown() instanceof HomeActivity_12);
		assertTrue(app.screenText().contains("七月商标转让优惠季"));
		assertFalse(app.screenText().contains("发现新版本"));
	}

	@Test
	public void withoutTheBackendTheStartFallsBackToTheOfflineTabs() {
		StubServer.stop();
		AppDriver app = AppDriver.launcher();
		app.until("the offline tabs", () -> app.findOrNull("tab_container") != null, 15000);
		assertTrue(app.activity() instanceof MainIndexActivity);
		assertEquals("获取版本号失败", app.toast());

		StubServer.ensureStarted();
		app.click("tab_lbs").untilActivity(LbsActivity.class).settle(2000).finishAll();
	}
}
