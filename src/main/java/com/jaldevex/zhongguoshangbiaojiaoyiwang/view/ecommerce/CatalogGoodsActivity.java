/*
 * Shows a paged list of sale listings for the category id passed in the launching intent and opens
 * a detail screen for a tapped row. onCreate reads the extras, may open a detail screen at once,
 * wires the back and search buttons, sets the title and builds the list only for a non-zero
 * level3Id. A row tap stores its index and item in fields, which onActivityResult later uses to
 * write back the returned favourite count and reload the adapter.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;

import java.util.ArrayList;

public class CatalogGoodsActivity extends Activity {

	private ECBusinessAdapter mSaleAdapter;
	/**
	 * Set by the row click listener and read in onActivityResult, so both describe the most
	 * recently opened row.
	 */
	private BussnissItem item;
 	private int position;
 	/**
 	 * Request code for the detail screen; onActivityResult acts only on this code.
 	 */
 	private static final int COLLECT_NUM = 1;	
	
	
	private void updateListView(int id) {
		ListView listView = (ListView) findViewById(R.id.goods_list);
		 if (listView != null) {
			 mSaleAdapter = new ECBusinessAdapter(ECBusinessAdapter.BUSINESS_TYPE.SALE_TYPE, CatalogGoodsActivity.this);
			 mSaleAdapter.setListView(listView);
			 mSaleAdapter.setMemberID(0);
			 mSaleAdapter.setStype(id);
			 // Resets paging before the first load so the list starts on page one.
			 mSaleAdapter.moveToFristPage();
			 mSaleAdapter.loadData();
			 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						position = index;
						item = (BussnissItem) view.getTag();
						Intent intent = new Intent(getApplicationContext(), ECSupplyDetailsActivity.class);
						intent.putExtra("info.entry", item);
						startActivityForResult(intent,COLLECT_NUM);	
					}
				});	 
		 }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case COLLECT_NUM:
			if(data != null){
				// data is null when the detail screen finishes without setting a result, and then
				// the row is left unchanged.
				int num = data.getExtras().getInt("collect_num");
				item.favoraterNum = num;
				mSaleAdapter.setItem(item, position);
				mSaleAdapter.loadData();
			}
			break;
		default:
			break;
		}
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_catalog_goods);
		
		WiseSiteApplication.getContext().addActivity(this);
		
		// The default 0 means no category was given, and the list is then never built.
		int level3Id = getIntent().getIntExtra("level3Id", 0);
		String level3Name = getIntent().getStringExtra("level3Name");
		
		ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
		
		int detailId = getIntent().getIntExtra("detailId", 0);	
		if(detailId != 0)
		{
			Intent intent = new Intent(CatalogGoodsActivity.this,ECSupplyDetailsActivity.class);
			// Uses the last entry of levels as stype, for example [3, 17, 42] gives 42, so levels
			// must be present and non-empty whenever detailId is non-zero.
			intent.putExtra("stype", levels.get(levels.size()-1));
			intent.putExtra("intent.id", detailId);
			startActivity(intent);
		}
		
		View back = findViewById(R.id.ec_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		View search = findViewById(R.id.title_search);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CatalogGoodsActivity.this,SearchActivity.class);
				startActivity(it);				
			}
		});
		
		/* 标题 */
		TextView title = (TextView) findViewById(R.id.ec_title);
		title.setText(level3Name);
		
		if(level3Id != 0){		
			updateListView(level3Id);
		}
		
	}
}
