package com.jaldevex.zhongguoshangbiaojiaoyiwang.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;

/**
 * 关于我们（主题0-4）。在主界面的“更多”标签里打开时（isInMain），返回键切回“更多”标签。
 */
public class AboutUSActivity extends AboutActivity {
	private boolean isInMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isInMain = getIntent().getBooleanExtra("isInMain", false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ec_back && isInMain) {
			sendBroadcast(new Intent("sw.more"));
		} else {
			super.onClick(v);
		}
	}
}
