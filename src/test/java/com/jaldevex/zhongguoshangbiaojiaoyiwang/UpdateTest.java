package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee.HomeActivity_12;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import stubserver.StubServer;

/**
 * The update check at the start and from the More tab, the download and the install (the start without a newer
 * version: StartTest).
 */
public class UpdateTest extends AppTest {

	@SuppressWarnings("unchecked")
	private static void advertise(String key, Object value) {
		synchronized (StubServer.data()) {
			((Map<String, Object>) StubServer.data().get("version")).put(key, value);
		}
	}

	private static Intent install(AppDriver app) {
		app.until("the install intent", () -> !app.outside.isEmpty(), 15000);
		Intent install = app.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install;
	}

	/** The update offered at the start is declined, goes on to the home; the More tab's check offers it again. */
	private static AppDriver offeredAgainInTheMoreTab() {
		AppDriver app = AppDriver.launcher();
		app.untilText("发现新版本，是否更新？");
		app.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		app.untilActivity(HomeActivity_12.class);
		app.click("tab_more").click("ec_version_check");
		return app.untilText("发现新版本，是否更新？");
	}

	@Test
	public void newerVersionAtTheStartIsDownloadedWithProgressAndInstalled() {
		advertise("version", "1.1");
		AppDriver app = AppDriver.launcher();
		app.untilText("发现新版本，是否更新？");
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent install = install(app);
		File apk = new File(install.getData().getPath());
		assertEquals("zgsbjyw.apk", apk.getName());
		assertTrue(apk.length() > 0);
		assertEquals(apk.length(), progress.getMax());
		assertEquals(progress.getMax(), progress.getProgress());
	}

	@Test
	public void aForcedUpdateDeclinedEndsTheApp() {
		advertise("version", "1.1");
		advertise("isupdate", 1);
		AppDriver forced = AppDriver.launcher();
		forced.untilText("发现新版本，是否更新？（点否将退出应用）");
		forced.dialogButton(DialogInterface.BUTTON_NEGATIVE);
		forced.settle(1500);
		assertNull(forced.activity());
	}

	@Test
	public void noDialogWhenUpdatesAreNotAllowedAndAFailedDownloadGoesOn() {
		advertise("version", "1.1");
		advertise("allowUpdgrate", 0);
		AppDriver app = AppDriver.launcher();
		app.untilActivity(HomeActivity_12.class);
		assertFalse(app.screenText().contains("发现新版本"));

		advertise("allowUpdgrate", 1);
		advertise("url", "http://HOST/download/gone");
		AppDriver failing = AppDriver.launcher();
		failing.untilText("发现新版本，是否更新？");
		failing.dialogButton(DialogInterface.BUTTON_POSITIVE);
		failing.untilActivity(HomeActivity_12.class);
		assertEquals("下载新版本失败", failing.toast());
		assertTrue(failing.outside.isEmpty());
	}

	@Test
	public void moreTabAnswersTheCurrentVersionAsNewest() {
		AppDriver app = home();
		app.click("tab_more").click("ec_version_check");
		assertEquals("目前已是最新版本 1.0", app.toast());
	}

	/** A download from the More tab that fails closes its progress and says so. */
	@Test
	public void aFailedDownloadFromTheMoreTabSaysSo() {
		advertise("version", "1.1");
		advertise("url", "http://HOST/download/gone");
		AppDriver app = offeredAgainInTheMoreTab();
		app.dialogButton(DialogInterface.BUTTON_POSITIVE);
		app.until("the error", () -> "下载新版本失败".equals(app.toast()), 15000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** An optional update declined at the start goes on to the home; the More tab offers it again. */
	@Test
	public void moreTabInstallsOnlyADownloadSignedLikeTheApp() throws Exception {
		advertise("version", "1.1");
		AppDriver app = offeredAgainInTheMoreTab();
		// the stand-in's download is no package of this app: downloaded, not installed
		app.dialogButton(DialogInterface.BUTTON_POSITIVE).settle(5000);
		assertTrue(app.outside.isEmpty());

		// the device reads the same download as this app's package, signed alike
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ShadowPackageManager device = shadowOf(pm);
		Signature[] signatures = { new Signature("30820122300d06092a864886f70d01010105") };
		device.getInternalMutablePackageInfo(pkg).signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = pkg;
		archive.signatures = signatures;
		File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "/wise/download/zgsbjyw.apk");
		device.setPackageArchiveInfo(apk.getPath(), archive);
		app.click("ec_version_check").dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(apk.getPath(), install(app).getData().getPath());
	}
}
