/*
 * Shows the union screen with a fixed title and a back button whose action depends on the launch
 * intent. When the isInMain extra is true, the back button broadcasts an "sw.more" intent and
 * leaves this activity open. Otherwise it closes the activity.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class UnionActivity extends Activity {
	private boolean isInMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_more_union);

		ImageButton backBtn = (ImageButton) findViewById(R.id.ec_back);
		int num = getIntent().getIntExtra("isNum11", 0);
		// Only an isNum11 extra of exactly 11 swaps the back button's drawable; when the extra is
		// missing it reads as 0, so the layout's drawable stays.
		if (num == 11) {
			backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
		((TextView)findViewById(R.id.ec_title)).setText(R.string.union);
		
		isInMain = getIntent().getBooleanExtra("isInMain", false);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isInMain) {
					Intent intent = new Intent("sw.more");
	                sendBroadcast(intent);
				} else {
					finish();
				}
			}
		});
	}

}
