/*
 * Shows a list of shops near a given location for one city and shop type. onCreate sets the layout
 * and the search button, then calls init. init reads the city and coordinates from the launching
 * intent and submits an LbsInterval request for page 1 through the protocol manager. On success
 * the list is filled by a ListAdapter, and tapping a row opens ShopsDetailsActivity. Each row
 * formats the shop's distance through setDistance, which switches between metres and kilometres.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.ShopsDetailsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LbsShopsAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsShopsResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class LbsShopsActivity extends Activity {

	private void init() {
		String cityName = getIntent().getStringExtra("cityName");
		// Coordinates default to 0 when the intent lacks them, and that 0 is still sent in the
		// request.
		double longitude=getIntent().getDoubleExtra("longitude", 0);
		double latitude=getIntent().getDoubleExtra("latitude", 0);
		
		((TextView) findViewById(R.id.ec_title)).setText(cityName);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String cityId = getIntent().getStringExtra("cityId");
		int lbsTypeId = getIntent().getIntExtra("lbsTypeId", 0);

		// The request is sent only when a city id is present and lbsTypeId is nonzero; otherwise
		// the list stays empty.
		if (!Util.isEmpty(cityId) && lbsTypeId != 0) {
			// Declared final so the anonymous listener can set the adapter on it once results
			// arrive.
			final ListView list = (ListView) findViewById(R.id.listview);
			LbsShopsAction action = new LbsShopsAction(
					SoapAction.ACTION_TYPE.ACTION_COMMON, "LbsInterval");
			action.addJsonParam("cityid", cityId);
			action.addJsonParam("longitude", String.valueOf(longitude));
			action.addJsonParam("latitude", String.valueOf(latitude));
			action.addJsonParam("lbstypeid", String.valueOf(lbsTypeId));
			// Only the first page is requested; no further pages are loaded here.
			action.addJsonParam("page", "1");
			action.setActionListener(new SoapAction.ActionListener<LbsShopsResult>() {
				
				@Override
				public void onSucceed(final LbsShopsResult result) {
					final ArrayList<ShopItem> items = result.getItems();
					// A null or empty result leaves the list without an adapter.
					if(items != null && !items.isEmpty()) {
						ListAdapter listAdapter=new ListAdapter(items,LbsShopsActivity.this);
						list.setAdapter(listAdapter);
						
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(getApplicationContext(),
										ShopsDetailsActivity.class);
				            	// The clicked position indexes the same items list the adapter
				            	// shows, so the shop passed under "info.entry" matches the tapped
				            	// row.
				            	intent.putExtra("info.entry", items.get(position));
				            	LbsShopsActivity.this.startActivity(intent);
							}
						});
						
					}

				}

				@Override
				public void onError(int errCode) {

				}
			});
			ProtocolManager.getProtocolManager().submitAction(action); // 提交
		}

	}
	
	/**
	 * Takes a distance in kilometres and picks a unit. Below 1 it is scaled to metres, so 0.35
	 * gives "350.0m". From 1 to 50 inclusive it is shown as is, so 12.5 gives "12.5km". Anything
	 * larger becomes ">50km". A null Double fails when unboxed for the first comparison.
	 */
	private void setDistance(Double distance,TextView textView){
		 
		   if(distance <1){
			   
			   textView.setText(distance*1000+"m");
		   }else if(distance >= 1&&distance <= 50){
			   textView.setText(distance+"km");
		   }else{
			   textView.setText(">50km");
		   }
	 		    
		    
	   }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContentView must run before the findViewById calls below and before init, which looks
		// up the list and title views.
		setContentView(R.layout.ec_lbs_shop);
		
		findViewById(R.id.ec_title_bar).setBackgroundResource(R.drawable.grid_bg);
		findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LbsShopsActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		
		init();

	}
	
	/**
	 * Adapter over the fetched shop list; every row is built fresh in getView.
	 */
	class ListAdapter extends BaseAdapter{

		private List<ShopItem> items;
		private Context context;

		public ListAdapter(ArrayList<ShopItem> items2, Context context2) {
			this.items=items2;
			this.context=context2;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopItem shopItem=items.get(position);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is not reused, so each call inflates a new row without a parent.
			View view = inflater.inflate(R.layout.ec_shop_list_item, null);
			
			ImageView shopIcon = (ImageView) view.findViewById(R.id.shop_icon);
			ImageLoader.getInstance()
			.DisplayImage(new ImageLoader.Imager(shopItem.logoImageUrl, shopIcon,
					getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
			
			((TextView) view.findViewById(R.id.title)).setText(shopItem.shopName);
			((TextView) view.findViewById(R.id.phone)).setText(shopItem.phone);
			((TextView) view.findViewById(R.id.addr)).setText(shopItem.address);

			view.findViewById(R.id.distance_container).setVisibility(View.VISIBLE);
			// The raw distance is divided by 1000 before display. For example, 1500 becomes 1.5
			// and shows "1.5km", and 800 becomes 0.8 and shows "800.0m".
			Double juli=Double.valueOf(shopItem.distance/1000.0);
			setDistance(juli, (TextView) view.findViewById(R.id.distance));
			
			ImageView imageView = (ImageView) view.findViewById(R.id.vip_icon);
			

			// A null logo URL, or one of five characters or fewer, counts as absent, and the
			// default shop image is shown instead.
			if (shopItem.logoImageUrl != null && shopItem.logoImageUrl.length() > 5) {
				ImageLoader.getInstance().DisplayImage(
						new ImageLoader.Imager(shopItem.logoImageUrl, shopIcon));
			} else {
				shopIcon.setImageResource(R.drawable.shop_default);
				shopIcon.invalidate();
			}
			
			// Levels 2, 3 and 4 map to silver, golden and diamond badges; any other level leaves
			// the badge background unset.
			if (shopItem.level == 2) {
				imageView.setBackgroundResource(R.drawable.ec_shop_silver);
			} else if (shopItem.level == 3) {
				imageView
						.setBackgroundResource(R.drawable.ec_shop_golden);
			} else if (shopItem.level == 4) {
				imageView
						.setBackgroundResource(R.drawable.ec_shop_diamond);
			}
			return view;
		}
		
	}
	
}
