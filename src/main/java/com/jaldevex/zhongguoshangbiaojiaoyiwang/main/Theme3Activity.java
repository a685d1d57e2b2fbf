/*
 * Builds the home screen for theme code 3 or 23, parsed from the application's theme string at the
 * end of onCreate. onCreate inflates the layout, broadcasts "hide.tabs", and wires a buy button
 * that broadcasts "sw.product". It renders the model at once or through an observer when the model
 * is not yet loaded. When industry home data exists it fills nine tiles, each a layout with a
 * caption, with titles, sizes and backgrounds. onClick routes taps by the stored theme code,
 * sending broadcasts for other screens or starting activities, and theme 3 uses its own gallery.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndustryHome;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SDKAdinfoUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.UnionActivity;

public class Theme3Activity extends ThemeBaseActivity implements View.OnClickListener{
	/**
	 * Parsed near the end of onCreate; onClick compares it with 3 and 23, and any other value
	 * makes the theme-dependent cases do nothing.
	 */
	int theme;
    /**
     * The activity itself, held so the tile sizing calls in onCreate can pass it.
     */
    private Context context = this;
	@Override
	public void onClick(View v) {
		// The base class handler runs before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.new_info:
			// Theme 23 broadcasts "main_info"; theme 3 shows the hidden gallery and moves
			// indexerBar to index 1.
			if(theme  == 23){
				Intent intent1 = new Intent("main_info");
				sendBroadcast(intent1);
			}else if(theme  == 3){
				findViewById(R.id.gallery).setVisibility(View.VISIBLE);
				indexerBar.toIndex(1);
			}
			break;
		case R.id.new_buy:
			// In theme 23 feedback opens with toMemberCenter set to true; in theme 3 this tile
			// does nothing.
			if(theme  == 23){
				Intent mIntent = new Intent(Theme3Activity.this,
						FeedBackActivity.class);
				mIntent.putExtra("toMemberCenter", true);
				startActivity(mIntent);
				
			}else if(theme  == 3){
				
			}
			break;
		case R.id.new_product:
			// Catalog, shop and supply tiles broadcast unconditionally, the same in both themes.
			Intent intent3 = new Intent("main_catalog");
			sendBroadcast(intent3);;break;
			
		case R.id.new_shop:
			Intent intent4 = new Intent("main_shop");
			sendBroadcast(intent4);;break;
			
		case R.id.new_supply:
			Intent intent5 = new Intent("main_lbs");
			sendBroadcast(intent5);;break;
			
		case R.id.new_member: 
			// Theme 23 opens login with toMemberCenter true.
			if(theme  == 23){
				
				Intent mIntent = new Intent(Theme3Activity.this,
						com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LoginActivity.class);
				mIntent.putExtra("toMemberCenter", true);
				startActivity(mIntent);
				//注册登录
			}else if(theme  == 3){
				
			}
			break;
		case R.id.new_more: 
			if(theme  == 23){
				Intent intent6 = new Intent("main_more");
				sendBroadcast(intent6);
			}else if(theme  == 3){
			}
			break;
		case R.id.new_about:
			// The about screen gets the same toMemberCenter extra.
			if(theme  == 23 ){ 
				
				Intent intent = new Intent(Theme3Activity.this, AboutActivity.class);
				intent.putExtra("toMemberCenter", true);
				startActivity(intent);
			}else if(theme  == 3){
			}
			break;
		case R.id.new_hot: 
			// The hot tile exists only in this layout; theme 23 opens UnionActivity and theme 3
			// ignores the tap.
			if(theme  == 23){
		
				Intent mIntent = new Intent(Theme3Activity.this,
						UnionActivity.class);
				startActivity(mIntent);
			}else if(theme  == 3){
				
			}
			break;
		default:
			break;
		}		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   	
		setContentView(R.layout.main_content_3);
		//隐藏导航栏
		Intent mIntent1 = new Intent("hide.tabs");
		sendBroadcast(mIntent1);
		// The gallery starts hidden; only a news tap in theme 3 reveals it.
		findViewById(R.id.gallery).setVisibility(View.GONE);

		
		// The buy button broadcasts "sw.product" in every theme, separately from the tile routing
		// in onClick.
		findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("sw.product");
				sendBroadcast(intent);
				
			}
		});
		ModelResult resultSDK = WiseSiteApplication.getContext().getModelResult();
    	// If the model is already loaded it is rendered now. Otherwise an observer keyed by this
    	// class's name fetches the model again when it fires and renders it then.
    	if (resultSDK != null) {
			initUI(resultSDK);

		}else {
			WiseSiteApplication.getContext().setOnModelReady(
					Theme3Activity.class.getName(),
					new DataSetObserver() {
						@Override
						public void onChanged() {
							ModelResult result = WiseSiteApplication.getContext().getModelResult();
							initUI(result);
						}
					});
		}
    	SDKAdinfoUtil.getSDKAdinfo(this);
    	WiseSiteApplication wiseSiteApplication = WiseSiteApplication.getContext();
		IndustryHome ih= wiseSiteApplication.getIndustryHome();
		// Runs only when industry home data is available. Each of the nine tiles takes its caption
		// from getTitle, is sized by measureSize01 and then gets the background from getGraph. The
		// hot tile is fed from the certification entry.
		if(ih != null){
			((TextView)findViewById(R.id.new_info_text)).setText(ih.getNews().getTitle());
			((TextView)findViewById(R.id.new_product_text)).setText(ih.getProduct().getTitle());
			((TextView)findViewById(R.id.new_supply_text)).setText(ih.getTradingArea().getTitle());
			((TextView)findViewById(R.id.new_shop_text)).setText(ih.getShops().getTitle());
			((TextView)findViewById(R.id.new_buy_text)).setText(ih.getFeedback().getTitle());
			((TextView)findViewById(R.id.new_member_text)).setText(ih.getMember().getTitle());
			((TextView)findViewById(R.id.new_about_text)).setText(ih.getAboutUs().getTitle());
			((TextView)findViewById(R.id.new_more_text)).setText(ih.getMore().getTitle());
			((TextView)findViewById(R.id.new_hot_text)).setText(ih.getCertification().getTitle());
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_info));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_product));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_supply));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_shop));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_buy));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_member));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_about));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_more));
			Util.measureSize01(context, (LinearLayout)findViewById(R.id.new_hot));
			
			((LinearLayout)findViewById(R.id.new_info)).setBackgroundDrawable(ih.getNews().getGraph());
			((LinearLayout)findViewById(R.id.new_product)).setBackgroundDrawable(ih.getProduct().getGraph());
			((LinearLayout)findViewById(R.id.new_supply)).setBackgroundDrawable(ih.getTradingArea().getGraph());
			((LinearLayout)findViewById(R.id.new_shop)).setBackgroundDrawable(ih.getShops().getGraph());
			((LinearLayout)findViewById(R.id.new_buy)).setBackgroundDrawable(ih.getFeedback().getGraph());
			((LinearLayout)findViewById(R.id.new_member)).setBackgroundDrawable(ih.getMember().getGraph());
			((LinearLayout)findViewById(R.id.new_about)).setBackgroundDrawable(ih.getAboutUs().getGraph());
			((LinearLayout)findViewById(R.id.new_more)).setBackgroundDrawable(ih.getMore().getGraph());
			((LinearLayout)findViewById(R.id.new_hot)).setBackgroundDrawable(ih.getCertification().getGraph());
		}
		 // A theme string that is not numeric throws NumberFormatException here, after the tiles
		 // are already filled.
		 theme = Integer.parseInt(WiseSiteApplication.getContext().getWiseTheme());
		// Theme 23 shows the ec header and headline list and hides the main search bar. It hides
		// the gallery again and wires the title search to SearchActivity. initShortcut receives
		// the model read at the start of onCreate.
		if(theme  == 23){
			findViewById(R.id.main_head_theme03).setVisibility(View.GONE);
			findViewById(R.id.ec_head_theme03).setVisibility(View.VISIBLE);
			findViewById(R.id.headline_list).setVisibility(View.VISIBLE);
			findViewById(R.id.main_search_theme03).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Theme3Activity.this, SearchActivity.class);
					startActivity(intent);
					
				}
			});
			initShortcut(resultSDK);
		}else if(theme  == 3){
			findViewById(R.id.main_head_theme03).setVisibility(View.VISIBLE);
			findViewById(R.id.ec_head_theme03).setVisibility(View.GONE);
			findViewById(R.id.main_search_theme03).setVisibility(View.VISIBLE);
		}
		
		
	}
		

	
}
