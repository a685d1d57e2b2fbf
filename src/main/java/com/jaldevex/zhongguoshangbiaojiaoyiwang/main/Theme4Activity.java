/*
 * Builds the home screen for theme code 4 or 24, read from the application's theme string in
 * onCreate. onCreate inflates the layout and broadcasts "hide.tabs". It renders the model now or
 * once an observer reports it ready. When industry home data exists it fills eight tiles, each
 * with a caption and a separate icon. onClick routes taps by the stored theme code, sending
 * broadcasts or starting activities, and theme 4 uses its own gallery.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndustryHome;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SDKAdinfoUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;

public class Theme4Activity extends  ThemeBaseActivity implements View.OnClickListener{
	/**
	 * Set from the parsed theme string late in onCreate; only 4 and 24 trigger theme-specific
	 * behaviour in onClick.
	 */
	int theme;
	@Override
	public void onClick(View v) {
		// The base class handler runs before the routing here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.new_info:
			// Theme 24 broadcasts "main_info"; theme 4 shows the gallery hidden in onCreate and
			// moves indexerBar to index 1.
			if(theme  == 24){

				sendBroadcast(new Intent("main_info"));
			}else if(theme  == 4){
				findViewById(R.id.gallery).setVisibility(View.VISIBLE);
				indexerBar.toIndex(1);
			}
			break;
		case R.id.new_buy:
			if(theme == 24){
				// Unlike the member and about tiles, feedback opens without the toMemberCenter
				// extra.
				startActivity(new Intent(this, FeedBackActivity.class));
			}else if(theme == 4){

			}
			;break;
		case R.id.new_product:
			// These three tiles broadcast whatever the theme.
			sendBroadcast(new Intent("main_catalog"));;break;
		case R.id.new_shop:
			sendBroadcast(new Intent("main_shop"));;break;
		case R.id.new_supply:
			sendBroadcast(new Intent("main_lbs"));;break;
		case R.id.new_member: 
			// Only theme 24 opens login, with toMemberCenter true.
			if(theme == 24){
				Intent mIntent = new Intent(Theme4Activity.this, com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LoginActivity.class);
				mIntent.putExtra("toMemberCenter", true);//注册登录
				startActivity(mIntent);
			}else if(theme == 4){}
			;break; 
		case R.id.new_more: 
			if(theme == 24){
				sendBroadcast(new Intent("main_more"));
			}else if(theme == 4){}
			;break;
		case R.id.new_about:
			if(theme == 24 ){ 
				Intent intent = new Intent(Theme4Activity.this, AboutActivity.class);
				intent.putExtra("toMemberCenter", true);
				startActivity(intent);
			}else if(theme == 4){
			}
			break;
		default:
			break;
		}		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_content_4);
		// Hidden at start; only a news tap in theme 4 shows it.
		findViewById(R.id.gallery).setVisibility(View.GONE);
		//隐藏导航栏
		Intent mIntent1 = new Intent("hide.tabs");
		sendBroadcast(mIntent1);
		ModelResult resultSDK = WiseSiteApplication.getContext().getModelResult();
    	// If the model is already loaded it is rendered now. Otherwise an observer registered
    	// under this class's name re-reads the model when notified and renders it.
    	if (resultSDK != null) {
			initUI(resultSDK);

		}else {
			WiseSiteApplication.getContext().setOnModelReady(
					Theme4Activity.class.getName(),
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
		// Tiles are filled only when industry home data exists. The caption comes from getTitle
		// and the separate icon view gets getGraph as its background. No sizing helper is called
		// in this theme.
		if(ih != null){
			((TextView)findViewById(R.id.new_info_text)).setText(ih.getNews().getTitle());
			((TextView)findViewById(R.id.new_product_text)).setText(ih.getProduct().getTitle());
			((TextView)findViewById(R.id.new_supply_text)).setText(ih.getTradingArea().getTitle());
			((TextView)findViewById(R.id.new_shop_text)).setText(ih.getShops().getTitle());
			((TextView)findViewById(R.id.new_buy_text)).setText(ih.getFeedback().getTitle());
			((TextView)findViewById(R.id.new_member_text)).setText(ih.getMember().getTitle());
			((TextView)findViewById(R.id.new_more_text)).setText(ih.getMore().getTitle());
			((TextView)findViewById(R.id.new_about_text)).setText(ih.getAboutUs().getTitle());
			
			((ImageView)findViewById(R.id.new_info_icon)).setBackgroundDrawable(ih.getNews().getGraph());
			((ImageView)findViewById(R.id.new_product_icon)).setBackgroundDrawable(ih.getProduct().getGraph());
			((ImageView)findViewById(R.id.new_supply_icon)).setBackgroundDrawable(ih.getTradingArea().getGraph());
			((ImageView)findViewById(R.id.new_shop_icon)).setBackgroundDrawable(ih.getShops().getGraph());
			((ImageView)findViewById(R.id.new_buy_icon)).setBackgroundDrawable(ih.getFeedback().getGraph());
			((ImageView)findViewById(R.id.new_member_icon)).setBackgroundDrawable(ih.getMember().getGraph());
			((ImageView)findViewById(R.id.new_about_icon)).setBackgroundDrawable(ih.getAboutUs().getGraph());
			((ImageView)findViewById(R.id.new_more_icon)).setBackgroundDrawable(ih.getMore().getGraph());
		}
		
		// Parsed after the tiles are set up; a non-numeric theme string throws
		// NumberFormatException here.
		theme = Integer.parseInt(WiseSiteApplication.getContext().getWiseTheme());
		// Theme 24 shows the ec header, hides the main search bar, wires the title search to
		// SearchActivity and passes initShortcut the model read earlier in onCreate.
		if(theme == 24){
			
			findViewById(R.id.main_head_theme04).setVisibility(View.GONE);
			findViewById(R.id.ec_head_theme04).setVisibility(View.VISIBLE);
			findViewById(R.id.main_search_theme04).setVisibility(View.GONE);
			findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(Theme4Activity.this, SearchActivity.class);
					startActivity(intent);
				}
			});
	    	initShortcut(resultSDK);
		}else if(theme == 4){
			findViewById(R.id.main_head_theme04).setVisibility(View.VISIBLE);
			findViewById(R.id.ec_head_theme04).setVisibility(View.GONE);
			findViewById(R.id.main_search_theme04).setVisibility(View.VISIBLE);
		}
		

		
	}
	

	
}
