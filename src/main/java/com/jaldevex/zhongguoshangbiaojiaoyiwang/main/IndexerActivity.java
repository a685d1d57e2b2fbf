/*
 * Home tab screen that builds its content from the application-wide model, either at once or when
 * the application reports that the model is ready. Four shortcut tiles are filled from the
 * inherited tab item's shortcut list. The info tile switches the indexer bar in place. The other
 * tiles, search excepted, only broadcast action strings, which leaves the actual navigation to
 * their receivers.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.base.BaseActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShutcutEntry;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.util.List;

public class IndexerActivity extends ThemeBaseActivity implements View.OnClickListener{
	
	/**
	 * Fills the tiles from the inherited mTabItem list, not from the result argument: entry 0
	 * labels the info tile, 1 the buy tile, 2 the product tile and 3 the shop tile. Each tile is
	 * optional in the layout, but a tile that is present needs its entry, so with all four tiles
	 * the list must hold at least four entries. An icon loads only when its entry has a non-null
	 * iconURI.
	 */
	@Override
	protected void initShortcut(ModelResult result) {
		List<ShutcutEntry> shortcuts = mTabItem.shotcutList;
		View info = findViewById(R.id.new_info);
		if (info != null) {
			info.setOnClickListener(this);
			if (findViewById(R.id.new_info_text) != null)
				((TextView) findViewById(R.id.new_info_text)).setText(shortcuts.get(0).title);
			if (findViewById(R.id.new_info_icon) != null && shortcuts.get(0).iconURI != null) {
				ImageView iv = (ImageView) findViewById(R.id.new_info_icon);
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(shortcuts.get(0).iconURI, iv));
			}
		}
		View product = findViewById(R.id.new_product);
		if (product != null) {
			product.setOnClickListener(this);
			if (findViewById(R.id.new_product_text) != null)
				((TextView) findViewById(R.id.new_product_text)).setText(shortcuts.get(2).title);
			if (findViewById(R.id.new_product_icon) != null && shortcuts.get(2).iconURI != null) {
				ImageView iv = (ImageView) findViewById(R.id.new_product_icon);
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(shortcuts.get(2).iconURI, iv));
			}
		}
		
		View buy = findViewById(R.id.new_buy);
		if (buy != null) {
			buy.setOnClickListener(this);
			if (findViewById(R.id.new_buy_text) != null)
				((TextView) findViewById(R.id.new_buy_text)).setText(shortcuts.get(1).title);
			if (findViewById(R.id.new_buy_icon) != null && shortcuts.get(1).iconURI != null) {
				ImageView iv = (ImageView) findViewById(R.id.new_buy_icon);
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(shortcuts.get(1).iconURI, iv));
			}
		}
		
		View shop = findViewById(R.id.new_shop);
		if (shop != null) {
			shop.setOnClickListener(this);
			if (findViewById(R.id.new_shop_text) != null)
				((TextView) findViewById(R.id.new_shop_text)).setText(shortcuts.get(3).title);
			if (findViewById(R.id.new_shop_icon) != null && shortcuts.get(3).iconURI != null) {
				ImageView iv = (ImageView) findViewById(R.id.new_shop_icon);
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(shortcuts.get(3).iconURI, iv));
			}
		}
	}
	@Override
	public void onClick(View v) {
		// The info tile moves the indexer bar to its second page. Buy, product, shop and login
		// each send a broadcast under their own action name.
		switch(v.getId()){
		//快捷按钮
		case R.id.new_info:
			indexerBar.toIndex(1);
			break;
		case R.id.new_buy:
			Intent it = new Intent("sw.buy");
			sendBroadcast(it);
			break;
		case R.id.new_product:
			it = new Intent("sw.sale");
			sendBroadcast(it);
			break;
		case R.id.new_shop:
			it = new Intent("sw.shop");
			sendBroadcast(it);
			break;
		// Closing the small advert also stops its auto-slide, so the hidden view is no longer
		// updated.
		case R.id.close_adv_small:
			findViewById(R.id.adv_small).setVisibility(View.GONE);
			stopAutoSlidAdv();
			break;
		case R.id.search_input:
			startActivity(new Intent(getApplicationContext(), SearchActivity.class));
			
			break;
			case R.id.login_btn:
				it = new Intent("sw.login");
				sendBroadcast(it);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_indexer);
		
		// The model may still be loading. When it is null, an observer is registered under this
		// class's name, and it builds the UI once the application signals the model is ready.
		ModelResult model = WiseSiteApplication.getContext().getModelResult();
		sendBroadcast(new Intent("hide.tabs"));
		if(model != null){
			initUI(model);
		}else{
			WiseSiteApplication.getContext().setOnModelReady(IndexerActivity.class.getName(), new DataSetObserver() {
				@Override
				public void onChanged() {
					ModelResult model = WiseSiteApplication.getContext()
							.getModelResult();
					initUI(model);
				}
			});
		}
		
		// The banner is set up only when the application enables it.
		if (WiseSiteApplication.getContext().isEnableBanner()) {
			RelativeLayout bannercontainer = (RelativeLayout) findViewById(R.id.bannercontainer);
			BaseActivity.initBanner(IndexerActivity.this, bannercontainer);
		}
	}

}
