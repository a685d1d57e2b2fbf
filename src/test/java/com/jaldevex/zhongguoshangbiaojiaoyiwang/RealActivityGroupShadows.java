package com.jaldevex.zhongguoshangbiaojiaoyiwang;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of the app's containers: Robolectric ships fake shadows for TabHost/TabSpec/TabActivity/
 * ActivityGroup that never start the child activities. These empty shadows replace them, so the real framework
 * code (LocalActivityManager -> ActivityThread.startActivityNow) runs. Registered by robolectric.properties.
 */
public final class RealActivityGroupShadows {
    private RealActivityGroupShadows() {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {}

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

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
