/*
 * Shows the supply and demand listings in one list. It switches between a sale adapter and a buy
 * adapter, and each loads pages for a category id taken from a horizontal index bar. onCreate
 * builds both adapters and binds the sale one. onResume then reads the shared "info.type" value
 * from DataCache to pick which tab and category to load, and writes -1 back so a later resume
 * loads nothing unless another screen sets it again. Tapping a bar entry or a tab button reloads
 * the current adapter from its first page, and tapping a row opens the supply or buy detail screen
 * for that row's item.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.BusinessAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.IndexerBarAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.BuyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.SupplyDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndexerBarEntry;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TabItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexBarItemView;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.IndexerBarGallery;

/**
 * 供求界面
 */
public class BusinessActivity extends Activity implements View.OnClickListener {
	
	private ListView listView;
	/**
	 * Holds 0 while the sale adapter is current and 1 while the buy adapter is; the click handlers
	 * use it to choose the adapter.
	 */
	private int type;
	
	/**
	 * Stays null when the tab has no index entries, which is why onClick and onResume return early
	 * in that case.
	 */
	private IndexerBarGallery indexerBar;
	private IndexerBarAdapter adapter;
	private TabItem tab;
	
	private BusinessAdapter mSaleAdapter;
	private BusinessAdapter mBuyAdapter;
	
	private void initGallery(){
		// With no entries the bar is never set up, but the rest of the screen still builds.
		if(tab.indexBarList == null || tab.indexBarList.size() == 0)
			return;
		indexerBar = (IndexerBarGallery)findViewById(R.id.index_gallery);
		indexerBar.setTabId(tab.id);
		adapter = new IndexerBarAdapter(this);
		adapter.setList(tab.indexBarList);
		indexerBar.setAdapter(adapter);
		
		indexerBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Puts the previous selection's text back to opaque white before moving the
				// selector to the clicked view.
				IndexBarItemView idv = indexerBar.getSelected();
				if(idv != null)
					idv.setTextColor(0xffffffff);
				indexerBar.setSelector(view);
				BusinessAdapter adapter;
				if(type == 0)
					adapter = mSaleAdapter;
				else
					adapter = mBuyAdapter;
				if(adapter != null){
					// Member id 0 and the clicked entry's id become the query; moving to the first
					// page before loadData makes the new category start from its top.
					adapter.setMemberID(0);
					adapter.setStype(((IndexerBarEntry)view.getTag()).id);
					adapter.moveToFristPage();
					adapter.loadData();
				}
			}
		});
	}
	
	private void toBuy(){
		mBuyAdapter.setListView(listView);
		type = 1;
		IndexerBarEntry indexBar = tab.indexBarList.get(0);
		
		// i ends at the position of the first entry whose type is 2, or at the list size when none
		// has that type, in which case entry 0 supplies the category. E.g. types [1, 2, 1] give i
		// = 1 and toIndex(0).
		int i = 0;
		for (IndexerBarEntry entry : tab.indexBarList) {
			if(entry.type == 2){
				indexBar = entry;
				break;
			}
			i++;
		}
		mBuyAdapter.setMemberID(0);
		mBuyAdapter.setStype(indexBar.id);
		mBuyAdapter.moveToFristPage();
		mBuyAdapter.loadData();
		indexerBar.toIndex(i-1);
		
		findViewById(R.id.buy_btn).setBackgroundResource(R.drawable.abuy_click);
		findViewById(R.id.sale_btn).setBackgroundResource(R.drawable.supply_normal);
	}
	
	private void toSale(){
		mSaleAdapter.setListView(listView);
		type = 0;
		IndexerBarEntry indexBar = tab.indexBarList.get(0);
		
		int i = 0;
		for (IndexerBarEntry entry : tab.indexBarList) {
			if(entry.type == 2){
				indexBar = entry;
				break;
			}
			i++;
		}
		
		mSaleAdapter.setMemberID(0);
		mSaleAdapter.setStype(indexBar.id);
		mSaleAdapter.moveToFristPage();
		mSaleAdapter.loadData();
		indexerBar.toIndex(i-1);
		findViewById(R.id.buy_btn).setBackgroundResource(R.drawable.abuy_normal);
		findViewById(R.id.sale_btn).setBackgroundResource(R.drawable.supply_click);
	}
	
	/**
	 * Loads the sale list for the entry at a fixed bar position; onResume passes 0 for info.type 2
	 * and 1 for info.type 3, so the list needs at least index+1 entries.
	 */
	private void toSale(int index){
		mSaleAdapter.setListView(listView);
		type = 0;
		IndexerBarEntry indexBar = tab.indexBarList.get(index);
		indexerBar.toIndex(index);
		mSaleAdapter.setMemberID(0);
		mSaleAdapter.setStype(indexBar.id);
		mSaleAdapter.moveToFristPage();
		mSaleAdapter.loadData();

		findViewById(R.id.buy_btn).setBackgroundResource(R.drawable.abuy_normal);
		findViewById(R.id.sale_btn).setBackgroundResource(R.drawable.supply_click);
	}
	
	@Override
	public void onClick(View view) {
		if(tab.indexBarList == null || tab.indexBarList.size() == 0)
			return;
		switch(view.getId()){
		case R.id.sale_btn:
			// The position is a multiple of the entry count near the middle of the int range: with
			// 5 entries, 1073741823 % 5 = 3, giving 1073741820, which is 0 modulo 5.
			indexerBar.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
					% tab.indexBarList.size());
			toSale();
			break;
		case R.id.buy_btn:
			indexerBar.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
					% tab.indexBarList.size());
			toBuy();
			break;
		case R.id.search_input:
			BusinessAdapter adapter;
			if(type == 0)
				adapter = mSaleAdapter;
			else
				adapter = mBuyAdapter;
			if(adapter != null){
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				// Sale searches are tagged 0 and buy searches 2.
				intent.putExtra("intent.search.type", adapter.getType() == BusinessAdapter.BUSINESS_TYPE.SALE_TYPE ? 0 : 2);
				this.startActivity(intent);
			}
			break;
		}
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_bussion);
		
		tab = WiseSiteApplication.getContext().getModelResult().getTabItem(2);
		initGallery();
		
		listView = (ListView)findViewById(R.id.list);
		mSaleAdapter = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.SALE_TYPE, this);
		mBuyAdapter = new BusinessAdapter(BusinessAdapter.BUSINESS_TYPE.BUY_TYPE, this);
		mSaleAdapter.setListView(listView);
		
		// Seeds 0 on the first launch so the first onResume loads the sale tab; a value already
		// stored by another screen is kept.
		if(DataCache.getInstance().getIntByKey("info.type", -1) == -1)
			DataCache.getInstance().put("info.type", 0);
		
		findViewById(R.id.sale_btn).setOnClickListener(this);
		findViewById(R.id.buy_btn).setOnClickListener(this);
		findViewById(R.id.search_input).setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows carry their item as the view tag; a row without one is ignored.
				BussnissItem entry = (BussnissItem)view.getTag();
				BusinessAdapter adapter;
				Intent intent = null;
				if(type == 0)
					adapter = mSaleAdapter;
				else
					adapter = mBuyAdapter;
				if(entry == null || adapter == null)
					return;
				if(adapter.getType() == BusinessAdapter.BUSINESS_TYPE.SALE_TYPE){
					intent = new Intent(getApplicationContext(), SupplyDetailsActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), BuyDetailsActivity.class);
				}
				intent.putExtra("info.entry", entry);
				BusinessActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This local shadows the field; toSale and toBuy set the field themselves.
		int type = DataCache.getInstance().getIntByKey("info.type", -1);
		if(tab.indexBarList == null || tab.indexBarList.size() == 0)
			type = -1;
		if(type == 0)
			toSale();
        else if(type == 1)
			toBuy();
        else if(type == 2)
        	toSale(0);
        else if(type == 3)
        	toSale(1);
		// The value is consumed once: clearing it keeps the next resume, such as returning from a
		// detail screen, from reloading and resetting to page one.
		DataCache.getInstance().put("info.type",-1);
	}
}
