/*
 * An Android home screen that fills six shortcut tiles from the application's industry home data
 * and picks its header and gallery layout from a numeric theme code held by the application.
 * Clicks on a tile either send a broadcast with a fixed action string or start another activity,
 * depending on whether the theme is 21 or 1. The UI is built from the application's model result
 * at once if it is already loaded, or later through an observer when the model becomes ready.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.IndustryHome;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ModelResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.SDKAdinfoUtil;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.FeedBackActivity;

public class Theme1Activity extends ThemeBaseActivity implements View.OnClickListener {
	/**
	 * Parsed at the end of onCreate, and only 21 and 1 are handled; before that the field holds
	 * its default of 0, so theme-dependent clicks do nothing.
	 */
	int theme;

	@Override
	public void onClick(View v) {
		// The base class handles the click first, so its behaviour runs for every view before the
		// per-tile switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.new_info:
			// Theme 21 sends a "main_info" broadcast, while theme 1 shows the gallery and moves
			// indexerBar to position 1.
			if (theme == 21) {
				Intent intent = new Intent("main_info");
				sendBroadcast(intent);
			} else if (theme == 1) {
				findViewById(R.id.gallery).setVisibility(View.VISIBLE);
				indexerBar.toIndex(1);
			}
			break;
		// The product, supply and shop tiles send their broadcasts whatever the theme.
		case R.id.new_product:
			Intent intent02 = new Intent("main_catalog");
			sendBroadcast(intent02);
			break;
		case R.id.new_supply:
			Intent intent04 = new Intent("main_lbs");
			sendBroadcast(intent04);
			break;
		case R.id.new_shop:
			Intent intent03 = new Intent("main_shop");
			sendBroadcast(intent03);
			break;
		case R.id.new_buy:
			if (theme == 21) {
				startActivity(new Intent(this, FeedBackActivity.class));
			} else if (theme == 1) {

			}
			break;
		case R.id.new_member:
			if (theme == 21) {
				Intent intent05 = new Intent(this,
						com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LoginActivity.class);
				// Sets toMemberCenter to true on the intent for the login activity.
				intent05.putExtra("toMemberCenter", true);
				startActivity(intent05);
			} else if (theme == 1) {

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_content_1);

		LinearLayout info = (LinearLayout) findViewById(R.id.new_info);

		// The gallery starts hidden, and only theme 1 shows it again, so any other theme code
		// keeps it hidden.
		findViewById(R.id.gallery).setVisibility(View.GONE);

		Intent intent = new Intent("hide.tabs");
		sendBroadcast(intent);
		ModelResult result = WiseSiteApplication.getContext().getModelResult();
		if (result != null) {
			initUI(result);
		} else {
			// Registered under this class name, the observer reads the model result again when
			// notified and builds the UI from it.
			WiseSiteApplication.getContext().setOnModelReady(Theme1Activity.class.getName(), new DataSetObserver() {
				@Override
				public void onChanged() {
					ModelResult result = WiseSiteApplication.getContext().getModelResult();
					Theme1Activity.this.initUI(result);
				}
			});
		}
		info.setOnClickListener(this);

		SDKAdinfoUtil.getSDKAdinfo(this);

		IndustryHome industryHome = WiseSiteApplication.getContext().getIndustryHome();
		// Each section getter is used without a null check, so all six sections must be present
		// whenever industryHome is non-null.
		if (industryHome != null) {
			((TextView) findViewById(R.id.new_info_text)).setText(industryHome.getNews().getTitle());
			((TextView) findViewById(R.id.new_product_text)).setText(industryHome.getProduct().getTitle());
			((TextView) findViewById(R.id.new_supply_text)).setText(industryHome.getTradingArea().getTitle());
			((TextView) findViewById(R.id.new_shop_text)).setText(industryHome.getShops().getTitle());
			((TextView) findViewById(R.id.new_buy_text)).setText(industryHome.getFeedback().getTitle());
			((TextView) findViewById(R.id.new_member_text)).setText(industryHome.getMember().getTitle());

			((ImageView) findViewById(R.id.new_info_icon)).setBackgroundDrawable(industryHome.getNews().getGraph());
			((ImageView) findViewById(R.id.new_product_icon)).setBackgroundDrawable(industryHome.getProduct()
					.getGraph());
			((ImageView) findViewById(R.id.new_supply_icon)).setBackgroundDrawable(industryHome.getTradingArea()
					.getGraph());
			((ImageView) findViewById(R.id.new_shop_icon)).setBackgroundDrawable(industryHome.getShops().getGraph());
			((ImageView) findViewById(R.id.new_buy_icon)).setBackgroundDrawable(industryHome.getFeedback().getGraph());
			((ImageView) findViewById(R.id.new_member_icon)).setBackgroundDrawable(industryHome.getMember().getGraph());
		}

		// The theme string must be a decimal integer; any other value makes parseInt throw
		// NumberFormatException and stops onCreate here.
		theme = Integer.parseInt(WiseSiteApplication.getContext().getWiseTheme());
		// Theme 21 swaps in the e-commerce header, keeps the gallery hidden and makes the search
		// title open SearchActivity.
		if (theme == 21) {
			findViewById(R.id.main_head).setVisibility(View.GONE);
			findViewById(R.id.ec_main_head).setVisibility(View.VISIBLE);
			findViewById(R.id.gallery).setVisibility(View.GONE);
			findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Theme1Activity.this, SearchActivity.class);
					startActivity(intent);
				}
			});
			initShortcut(result);
		} else if (theme == 1) {
			findViewById(R.id.main_head).setVisibility(View.VISIBLE);
			findViewById(R.id.ec_main_head).setVisibility(View.GONE);
			findViewById(R.id.gallery).setVisibility(View.VISIBLE);
		}
	}
}
