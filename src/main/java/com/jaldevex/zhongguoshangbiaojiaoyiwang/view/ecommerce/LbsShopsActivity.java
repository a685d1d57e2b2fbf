/*
 * Shows a list of shops near a given point in a city, fetched from the server and opened into a
 * detail screen on tap. onCreate sets the layout, wires the search button and calls init. init
 * reads the city, coordinates and category from the intent, then submits an LbsShopsAction for
 * page 1. On success it binds the returned ShopItem list to ListAdapter. Each row shows the logo,
 * contact details, a distance formatted by setDistance and a badge picked by shop level.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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
	
	/**
	 * Longitude and latitude default to 0 when the extras are absent. The title and back button
	 * are set up before the early return, so they work even when no request is sent.
	 */
	private void init(){
		String cityName = getIntent().getStringExtra("cityName");
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		((TextView) findViewById(R.id.ec_title)).setText(cityName);
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		final String cityId = getIntent().getStringExtra("cityId");
		final int lbsTypeId = getIntent().getIntExtra("lbsTypeId", 0);
		// A missing city id or a type id of 0 stops here: nothing is submitted and the list stays
		// empty.
		if(Util.isEmpty(cityId)||lbsTypeId==0){
			return;
		}
		final ListView list = (ListView) findViewById(R.id.listview);
		// Every parameter is sent as a string, and only the first page is requested.
		LbsShopsAction action = new LbsShopsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "LbsInterval");
        action.addJsonParam("cityid", cityId);
        action.addJsonParam("longitude", String.valueOf(longitude));
        action.addJsonParam("latitude", String.valueOf(latitude));
        action.addJsonParam("lbstypeid", String.valueOf(lbsTypeId));
        action.addJsonParam("page", "1");
        // A null or empty item list leaves the ListView without an adapter; onError does nothing,
        // so a failed request also leaves the list blank.
        action.setActionListener(new SoapAction.ActionListener<LbsShopsResult>() {
			@Override
			public void onSucceed(LbsShopsResult result) {
				final ArrayList<ShopItem> items = result.getItems();
				if(items==null||items.isEmpty()){
					return;
				}
				final ListAdapter adapter = new ListAdapter(items,LbsShopsActivity.this);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
						// arg2 is the row position. It indexes the same items list the adapter
						// displays, so the tapped row and the passed ShopItem match.
						Intent intent = new Intent(LbsShopsActivity.this.getApplicationContext(),ECShopsDetailsActivity.class);
						intent.putExtra("info.entry", items.get(arg2));
						LbsShopsActivity.this.startActivity(intent);
					}
				});
			}
			@Override
			public void onError(int errorCode) {}
		});
        ProtocolManager.getProtocolManager().submitAction(action);
	}
	
	/**
	 * Expects kilometres. Below 1 it prints metres by string concatenation of a double, so 0.25
	 * gives "250.0m". From 1 to 50 inclusive it prints km, so 12.5 gives "12.5km". Anything above
	 * 50 prints ">50km". The Double is unboxed for the comparisons, so it must not be null.
	 */
	private void setDistance(Double distance,TextView textView){
		if(distance < 1){
			textView.setText(distance * 1000 + "m");
		}else if(distance>=1 && distance <=50){
			textView.setText(distance + "km");
		}else{
			textView.setText(">50km");
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_lbs_shop);
        findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LbsShopsActivity.this,SearchActivity.class);
				startActivity(intent);
			}
        });
        // Must run after setContentView, because init looks up views in the inflated layout.
        init();
    }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Keeps a reference to the list passed in rather than a copy. Item ids are simply positions.
     */
    class ListAdapter extends BaseAdapter{

    	private List<ShopItem> items;
    	private Context context;

    	public ListAdapter(ArrayList<ShopItem> items, Context context) {
    		this.items = items;
    		this.context = context;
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
    		return position;
    	}
    	
    	@Override
    	public View getView(int position, View v, ViewGroup parent) {
    		ShopItem entry = items.get(position);
    		// A fresh row is inflated on every call, and the recycled view passed in as v is
    		// ignored.
    		v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ec_shop_list_item, null);
    		ImageView icon = (ImageView) v.findViewById(R.id.shop_icon);
    		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry.logoImageUrl, icon, getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
            ((TextView)v.findViewById(R.id.title)).setText(entry.shopName);
            ((TextView)v.findViewById(R.id.phone)).setText(entry.phone);
            ((TextView)v.findViewById(R.id.addr)).setText(entry.address);
            v.findViewById(R.id.distance_container).setVisibility(View.VISIBLE);
            // distance is given in metres, shown in kilometres
            Double distance = Double.valueOf(entry.distance / 1000.0);
            // With entry.distance 1500, the value becomes 1.5 and is shown as "1.5km". With 300,
            // it becomes 0.3 and is shown in metres.
            setDistance(distance,(TextView) v.findViewById(R.id.distance));
            
            ImageView vipIcon = (ImageView) v.findViewById(R.id.vip_icon);
            // A URL longer than 5 characters is loaded into the icon; anything shorter, or null,
            // shows the default shop drawable.
            if (entry.logoImageUrl != null && entry.logoImageUrl.length() > 5) {
            	ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry.logoImageUrl, icon));
            } else {
                icon.setImageResource(R.drawable.shop_default);
                icon.invalidate();
            }
            // Only levels 2, 3 and 4 get a badge background; other levels keep whatever the layout
            // defines for vip_icon.
            if (entry.level == 2) {
            	vipIcon.setBackgroundResource(R.drawable.ec_shop_silver);
            } else if (entry.level == 3) {
            	vipIcon.setBackgroundResource(R.drawable.ec_shop_golden);
            } else if (entry.level == 4) {
            	vipIcon.setBackgroundResource(R.drawable.ec_shop_diamond);
            }
    		return v;
    	}
    	
    }
}
