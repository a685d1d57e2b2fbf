/*
 * Runs AboutUSActivity's back-button check first. Any other view, or a back press when isInMain is
 * false, goes to the inherited click handling.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.more;

import android.view.View;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;

/**
 * 建议反馈（主题0-4）。在主界面的“更多”标签里打开时（isInMain），返回键切回“更多”标签。
 */
public class FeedbackActivity extends FeedBackActivity {

	@Override
	public void onClick(View view) {
		if (!AboutUSActivity.backToMoreTab(this, view)) {
			super.onClick(view);
		}
	}
}
