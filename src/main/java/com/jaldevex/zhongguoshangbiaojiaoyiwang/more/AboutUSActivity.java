/*
 * Checks the back button first: if the isInMain extra is true, backToMoreTab sends the "sw.more"
 * broadcast and the inherited click handling is skipped. FeedbackActivity uses the same check.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.more;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;

/**
 * 关于我们（主题0-4）。在主界面的“更多”标签里打开时（isInMain），返回键切回“更多”标签。
 */
public class AboutUSActivity extends AboutActivity {

	@Override
	public void onClick(View v) {
		if (!backToMoreTab(this, v)) {
			super.onClick(v);
		}
	}

	/** v 是在“更多”标签里打开的 activity（extra isInMain）的返回键时，切回“更多”标签并返回 true */
	static boolean backToMoreTab(Activity activity, View v) {
		if (v.getId() == R.id.ec_back && activity.getIntent().getBooleanExtra("isInMain", false)) {
			activity.sendBroadcast(new Intent("sw.more"));
			return true;
		}
		return false;
	}
}
