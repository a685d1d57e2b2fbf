package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of the app's containers: Robolectric ships fake shadows for TabHost/TabSpec/TabActivity/
 * ActivityGroup that never start the child activities. These empty shadows replace them, so the real framework
 * code (LocalActivityManager -> ActivityThread.startActivityNow) runs. WindowFocusActivity gives activities their
 * window's focused view, as on a device. Registered by robolectric.properties.
 */
public final class RealActivityGroupShadows {
	private RealActivityGroupShadows() {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	/**
	 * Robolectric's ShadowActivity answers getCurrentFocus() from a field only tests set (null otherwise); on a device
	 * it is the view focused in the activity's window, as here.
	 */
	@Implements(Activity.class)
	public static class WindowFocusActivity extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected View getCurrentFocus() {
			Window window = activity.getWindow();
			return window == null ? null : window.getCurrentFocus();
		}
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends WindowFocusActivity {}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends WindowFocusActivity {}

	/** ActivityThread.performLaunchActivity (API 35) asks this with a null system context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
