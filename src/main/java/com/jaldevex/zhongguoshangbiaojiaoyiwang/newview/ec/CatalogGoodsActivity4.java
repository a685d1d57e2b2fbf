/*
 * Runs the inherited category product list, then changes three things after super.onCreate: the
 * back button's drawable, the title_search button, which now opens SearchActivity_11, and the item
 * click on the goods list, which opens SupplyDetailsActivity_11 with the row's tag as
 * "info.entry".
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;

/**
 * 主题11的分类产品列表（extra "level3Id"、"level3Name"）：同 CatalogGoodsActivity，
 * 只是返回键用主题11的图标，产品详情与搜索进入主题11的界面。
 */
public class CatalogGoodsActivity4 extends CatalogGoodsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views below are looked up after the parent's onCreate. Setting a listener replaces
		// the previous one, so these handlers override any the parent attached.
		super.onCreate(savedInstanceState);
		findViewById(R.id.ec_back).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));

		findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CatalogGoodsActivity4.this, SearchActivity_11.class));
			}
		});

		ListView listView = (ListView) findViewById(R.id.goods_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The row's tag is cast to BussnissItem, so every row view in goods_list must
				// carry a tag of that type, or the click throws.
				BussnissItem item = (BussnissItem) view.getTag();
				Intent intent = new Intent(CatalogGoodsActivity4.this, SupplyDetailsActivity_11.class);
				intent.putExtra("info.entry", item);
				startActivity(intent);
			}
		});
	}
}
