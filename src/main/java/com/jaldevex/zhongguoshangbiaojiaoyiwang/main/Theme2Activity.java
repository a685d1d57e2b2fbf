/*
 * Builds the home screen for theme code 2 or 22, read from the application as a string and parsed
 * once in onCreate. onCreate inflates the layout and broadcasts "hide.tabs". It then renders the
 * model at once if it is loaded, or registers an observer that renders it once it arrives. After
 * that it skins eight tiles from the industry home data and shows the header for the theme.
 * onClick routes each tile tap by the stored theme code: some taps broadcast named actions for
 * other screens to act on, some start activities, and theme 2 uses its own gallery.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndustryHome;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SDKAdinfoUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AboutActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;

public class Theme2Activity extends  ThemeBaseActivity implements View.OnClickListener{
	/**
	 * Set near the end of onCreate; onClick compares it with 2 and 22, and any other value leaves
	 * the theme-dependent cases doing nothing.
	 */
	int theme;
	@Override
	public void onClick(View v) {
		// The base class handler runs before the tile routing below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.new_info:
			// Theme 22 sends "main_info" to whichever receiver handles it; theme 2 instead shows
			// the gallery hidden in onCreate and moves indexerBar to index 1.
			if(theme  == 22){
				Intent intent1 = new Intent("main_info");
				sendBroadcast(intent1);
			}else if(theme  == 2){
				
				findViewById(R.id.gallery).setVisibility(View.VISIBLE);
				indexerBar.toIndex(1);
			}

			break;
		case R.id.new_buy:
			// Only theme 22 opens feedback; in theme 2 this tile does nothing.
			if(theme  == 22){
				Intent mIntent = new Intent(Theme2Activity.this,
						FeedBackActivity.class);
				startActivity(mIntent);
			}else if(theme  == 2){
				
			}
			;break;
			
		case R.id.new_product:
			// Catalog, shop and supply tiles broadcast the same action whatever the theme, with no
			// theme check.
			Intent intent3 = new Intent("main_catalog");
			sendBroadcast(intent3);;break;
			
		case R.id.new_shop:
			Intent intent4 = new Intent("main_shop");
			sendBroadcast(intent4);;break;
			
		case R.id.new_supply:
			Intent intent5 = new Intent("main_lbs");
			sendBroadcast(intent5);;break;
			
		case R.id.new_member: 
			// Theme 22 opens login with toMemberCenter set to true.
			if(theme  == 22){
				
				Intent mIntent = new Intent(Theme2Activity.this,
						com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LoginActivity.class);
				mIntent.putExtra("toMemberCenter", true);
				startActivity(mIntent);
				//注册登录
			}else if(theme  == 2){
				
			}
			;break;
			
		case R.id.new_more: 
			if(theme  == 22){
				Intent intent6 = new Intent("main_more");
				sendBroadcast(intent6);
			}else if(theme  == 2){
				
			}
			;break;
		case R.id.new_about:
			// The about screen also receives the toMemberCenter extra.
			if(theme  == 22 ){ 
				
				Intent intent = new Intent(Theme2Activity.this, AboutActivity.class);
				intent.putExtra("toMemberCenter", true);
				startActivity(intent);
			}else if(theme  == 2){
				
			}
			break;
		default:
			break;
		}		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   	  
		setContentView(R.layout.main_content_2);
		// The gallery starts hidden; only a news tap in theme 2 makes it visible.
		findViewById(R.id.gallery).setVisibility(View.GONE);
		//隐藏导航栏
		Intent mIntent1 = new Intent("hide.tabs");
		sendBroadcast(mIntent1);
		ModelResult resultSDK = WiseSiteApplication.getContext().getModelResult();
    	// If the model is already loaded it is rendered now. Otherwise an observer is registered
    	// under this class's name, and when onChanged fires it reads the model again from the
    	// application and renders it.
    	if (resultSDK != null) {
			initUI(resultSDK);

		}else {
			WiseSiteApplication.getContext().setOnModelReady(
					Theme2Activity.class.getName(),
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
		
		// Tiles are sized and skinned only when industry home data exists; otherwise they keep
		// their layout defaults. The first five tiles use measureSizeHeight and the last three use
		// measureSizeHeight2.
		if(ih != null){
			
			Util.measureSizeHeight(this, (ImageView)findViewById(R.id.new_info));
			Util.measureSizeHeight(this, (ImageView)findViewById(R.id.new_product));
			Util.measureSizeHeight(this, (ImageView)findViewById(R.id.new_supply));
			Util.measureSizeHeight(this, (ImageView)findViewById(R.id.new_shop));
			Util.measureSizeHeight(this, (ImageView)findViewById(R.id.new_buy));
			Util.measureSizeHeight2(this, (ImageView)findViewById(R.id.new_member));
			Util.measureSizeHeight2(this, (ImageView)findViewById(R.id.new_more));
			Util.measureSizeHeight2(this, (ImageView)findViewById(R.id.new_about));
			
			
			((ImageView)findViewById(R.id.new_info)).setBackgroundDrawable(ih.getNews().getGraph());
			((ImageView)findViewById(R.id.new_product)).setBackgroundDrawable(ih.getProduct().getGraph());
			((ImageView)findViewById(R.id.new_supply)).setBackgroundDrawable(ih.getTradingArea().getGraph());
			((ImageView)findViewById(R.id.new_shop)).setBackgroundDrawable(ih.getShops().getGraph());
			((ImageView)findViewById(R.id.new_buy)).setBackgroundDrawable(ih.getFeedback().getGraph());
			((ImageView)findViewById(R.id.new_member)).setBackgroundDrawable(ih.getMember().getGraph());
			((ImageView)findViewById(R.id.new_more)).setBackgroundDrawable(ih.getMore().getGraph());
			((ImageView)findViewById(R.id.new_about)).setBackgroundDrawable(ih.getAboutUs().getGraph());
            
			
		}
		// Parsed after tile setup, so a non-numeric theme string throws NumberFormatException here
		// and the header is never chosen.
		theme = Integer.parseInt(WiseSiteApplication.getContext().getWiseTheme());
		// Theme 22 swaps to the ec header, wires the title search to SearchActivity and passes
		// initShortcut the model read at the start of onCreate.
		if(theme  == 22){
			
			findViewById(R.id.main_head_theme02).setVisibility(View.GONE);
			findViewById(R.id.ec_head_theme02).setVisibility(View.VISIBLE);
			findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Theme2Activity.this, SearchActivity.class);
					startActivity(intent);
					
				}
			});
			initShortcut(resultSDK);
		}else if(theme  == 2){
			findViewById(R.id.main_head_theme02).setVisibility(View.VISIBLE);
			findViewById(R.id.ec_head_theme02).setVisibility(View.GONE);
		}
		

		
	}
	

	
}
