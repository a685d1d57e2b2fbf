package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProductMappingObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.MainIndexActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.push.PushService;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests: the backend stand-in runs, and each test is a new start of the app (on a device a new process:
 * the app's statics start empty).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void backend() {
		StubServer.ensureStarted();
	}

	@After
	public void endProcess() {
		WiseSiteApplication.networkReceiver = null;
		DataCache.getInstance().put("isLogined", null);
		ProductMappingObject.getInstance().setLevels(null);
		ProductMappingObject.getInstance().setDetailID(0);
		MainIndexActivity.item = null;
		PushService.HAVINGNEW = false;
	}
}
