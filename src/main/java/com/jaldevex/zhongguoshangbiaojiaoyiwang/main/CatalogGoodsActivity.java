/*
 * Shows the goods listed under one third-level catalog category, titled with the name from the
 * launching intent. When the intent also carries a level path, onCreate opens the supply detail
 * screen but still builds this screen, so going back lands on the list. A sale-type business
 * adapter pages in the rows, and tapping a row hands that row's item to the detail screen.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.SupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECBusinessAdapter;

import java.util.ArrayList;

public class CatalogGoodsActivity extends Activity {
	private ECBusinessAdapter mSaleAdapter;

	/**
	 * Binds a fresh sale adapter to the list with member ID 0 and the given category as its type,
	 * resets it to the first page, then loads. Nothing happens when the layout has no goods list.
	 */
	private void updateListView(int pstype) {
		ListView listView = (ListView) findViewById(R.id.goods_list);
		if(listView != null){
			mSaleAdapter = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.SALE_TYPE, this);
			mSaleAdapter.setListView(listView);
			mSaleAdapter.setMemberID(0);
			mSaleAdapter.setStype(pstype);
			mSaleAdapter.moveToFristPage();
			mSaleAdapter.loadData();
	
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter must tag each row view with its BussnissItem, which is passed on
					// as the serialized "info.entry" extra.
					BussnissItem bi = (BussnissItem) view.getTag();
					Intent intent = new Intent(getApplicationContext(), SupplyDetailsActivity.class);
					intent.putExtra("info.entry", bi);
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_catalog_goods);
		
		int level3Id = getIntent().getIntExtra("level3Id", 0);
		String level3Name = getIntent().getStringExtra("level3Name");
		
		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
		int buyId = getIntent().getIntExtra("detailId", 0);
		// A path of four or more levels names the detail directly: levels [5, 12, 3, 907] open the
		// detail with stype 3 and id 907. With two or three levels, a non-zero detailId supplies
		// the id and levels[1] the stype.
		if(levels != null && levels.size() >= 4){
			Intent intent = new Intent(this, SupplyDetailsActivity.class);
			intent.putExtra("stype", levels.get(2));
			intent.putExtra("intent.id", levels.get(3));
			startActivity(intent);
			
		}else if(levels != null && levels.size() >= 2 && buyId != 0){
			Intent intent = new Intent(this, SupplyDetailsActivity.class);
			intent.putExtra("stype", levels.get(1));
			intent.putExtra("intent.id", buyId);
			startActivity(intent);
		}
		
		findViewById(R.id.ec_title_bar).setBackgroundResource(R.drawable.grid_bg);
		
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CatalogGoodsActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
			
		
		TextView titleView = (TextView) findViewById(R.id.ec_title);
		titleView.setText(level3Name);
		
		// An ID of 0 means no category was passed, so the list is left unloaded.
		if(level3Id != 0){
			updateListView(level3Id);
		}
		
	}
}
