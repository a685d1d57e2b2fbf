package com.jaldevex.zhongguoshangbiaojiaoyiwang.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;

/**
 * 建议反馈（主题0-4）。在主界面的“更多”标签里打开时（isInMain），返回键切回“更多”标签。
 */
public class FeedbackActivity extends FeedBackActivity {
	private boolean isInMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInMain = getIntent().getBooleanExtra("isInMain", false);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ec_back && isInMain) {
			sendBroadcast(new Intent("sw.more"));
		} else {
			super.onClick(view);
		}
	}
}
