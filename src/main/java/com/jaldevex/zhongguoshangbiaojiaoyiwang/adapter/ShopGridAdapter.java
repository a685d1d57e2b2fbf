/*
 * Renders shop tiles, each with a logo, a name and a level badge, reusing rows through a
 * ViewHolder stored in the row tag. Clicking a logo opens ECShopsDetailsActivity with the tile's
 * ShopItem passed as the "info.entry" extra. setLevImg turns the shop level into badge visibility
 * and artwork.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECShopsDetailsActivity;

import java.util.List;

public class ShopGridAdapter extends BaseAdapter {
	private Context context;
	private List<ShopItem> list;
	/**
	 * Kept as a field but reassigned on every getView call, so it only means something during that
	 * call.
	 */
	private ViewHolder hold;

	public ShopGridAdapter(Context context,List<ShopItem> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so each bind's new click listener opens the shop at this position, even
		// after the row is recycled.
		final ShopItem item = list.get(position);
		if (convertView == null) {
			hold=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.home_shop_item, null);
			hold.img=(ImageView) convertView.findViewById(R.id.home_shop1_icon);
			hold.lv=(ImageView) convertView.findViewById(R.id.home_vip_level1);
			hold.tv=(TextView) convertView.findViewById(R.id.home_shop1_text);
			convertView.setTag(hold);
		}else{
			hold=(ViewHolder) convertView.getTag();
		}
		Util.measureSize(context, hold.img);
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.logoImageUrl, hold.img));
		hold.tv.setText(item.shopName);
		setLevImg(hold.lv, item.level);
		hold.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,  ECShopsDetailsActivity.class);
				// putExtra accepts the ShopItem only as a Serializable or Parcelable, so ShopItem
				// must be one of these.
				intent.putExtra("info.entry", item);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Level 1 hides the badge, and levels 2, 3 and 4 show the silver, golden and diamond
	 * backgrounds. Any other value changes nothing, so a level 5 row recycled from a level 3 row
	 * keeps the golden badge.
	 */
	private void setLevImg(ImageView img, int level) {
		switch (level) {
		case 1:
			img.setVisibility(View.GONE);
			break;
		case 2:
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.ec_shop_silver);
			break;
		case 3:
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.ec_shop_golden);
			break;
		case 4:
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.ec_shop_diamond);
			break;
		default:
			break;
		}
	};
	/**
	 * Static so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView img;
		TextView tv;
		ImageView lv;
	}

}
