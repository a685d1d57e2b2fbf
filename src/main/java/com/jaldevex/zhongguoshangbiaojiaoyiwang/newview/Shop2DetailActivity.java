/*
 * Lists one category's entries with an ECInfoListAdatper. onCreate sets the title from the "name"
 * extra, makes the back view call finish, passes the "id" extra as the type id, and starts
 * loading. Tapping an item opens detailActivity with the clicked view's tag as "info.entry".
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoListAdatper;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECShopsDetailsActivity;

/**
 * 商标商店的“更多”：一个分类（extra "id"、"name"）下的全部商家，可下拉刷新、翻页。
 * 资讯的“更多”（News2DetailActivity）用同一个界面，只是列表项与详情页不同。
 */
public class Shop2DetailActivity extends Activity {

	/**
	 * Protected and set at declaration, so a subclass constructor can replace it before onCreate
	 * uses it.
	 */
	protected ECInfoListAdatper.ITEM_TYPE itemType = ECInfoListAdatper.ITEM_TYPE.SHOP_TYPE;
	protected Class<? extends Activity> detailActivity = ECShopsDetailsActivity.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop2_detail);

		((TextView) findViewById(R.id.shop2_detail_tv)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.shop2_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.shop2_detail_list);
		ECInfoListAdatper adapter = new ECInfoListAdatper(itemType, this);
		adapter.setListView(listView);
		// The id arrives as text, for example "12", and is parsed to the integer 12 here.
		adapter.setTypeId(Integer.parseInt(getIntent().getStringExtra("id")));
		adapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Shop2DetailActivity.this, detailActivity);
				// The tag must be Serializable, or this cast throws.
				intent.putExtra("info.entry", (Serializable) v.getTag());
				startActivity(intent);
			}
		});
		adapter.loadData();
	}
}
