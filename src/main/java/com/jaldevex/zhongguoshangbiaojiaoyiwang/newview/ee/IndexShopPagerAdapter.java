/*
 * Pages through a prebuilt list of views, pairing each view with the shop entry at the same index.
 * instantiateItem attaches the page view and makes it clickable, opening ShopDetailsActivity_12
 * with that entry. destroyItem detaches it again.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;

import java.util.List;

public class IndexShopPagerAdapter extends PagerAdapter{

	private Context context;
	private List<View> listv;
	private List<ShopItem> shoplist;

	public IndexShopPagerAdapter(Context context,List<View> listv, List<ShopItem> shoplist) {
		this.context = context;
		this.listv = listv;
		this.shoplist = shoplist;
	}

	@Override
	public int getCount() {
		// The page count comes from the views, so shoplist needs an entry at each view index that
		// gets tapped.
		return listv.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(listv.get(position));
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(listv.get(position), 0);
		listv.get(position).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopDetailsActivity_12.class);
				intent.putExtra("info.entry", shoplist.get(position));
				context.startActivity(intent);
			}
		});
		return listv.get(position);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
