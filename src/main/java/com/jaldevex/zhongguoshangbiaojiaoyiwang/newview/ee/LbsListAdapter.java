/*
 * Backs a list of nearby business entries with one row per BussnissItem. getView inflates or
 * recycles a row, caches its child views in a ViewHolder, and fills in the title, price, phone and
 * a formatted distance. It loads the picture by media type and wires click handlers that open the
 * detail, share, login or collect, dial or comment, and shop screens. The item list and context
 * come from the constructor and are read on every call.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.DetailShareActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.CollectorUtils;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECDetailCommentActivity;

import java.util.ArrayList;

public class LbsListAdapter extends BaseAdapter {
	/** 上下文环境  */
	private Context context;
	/** 数据信息 */
	private ArrayList<BussnissItem> items;
	private int hasAlipayAccount;
	
	/**
	 * @param items
	 * @param context
	 */
	public LbsListAdapter(ArrayList<BussnissItem> items, Context context) {
		this.items = items;
		this.context = context;
	}
	
	/**
	 * Formats a distance given in kilometres. Below 1 it shows metres, from 1 up to but not
	 * including 100 it shows kilometres, and anything else shows a fixed text. For example 0.5
	 * becomes "500.0m", because the product is a double, and 12.5 becomes "12.5km".
	 */
	private void setDistance(Double distance,TextView tv){
		if(distance<1){
			tv.setText(distance*1000+"m");
		}else if(distance>=1&&distance<=10){
			tv.setText(distance+"km");
		}else if(distance>10&&distance<100){
			tv.setText(distance+"km");
		}else{
			tv.setText("更远");
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data arrives; getItem and
		// getView still index the list directly.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// This one Intent is shared by the share, collect, phone and shop listeners of this row,
		// so a class or extras set by one click stay on it for the next click on the same row.
		final BussnissItem item = items.get(position);
		final Intent intent = new Intent();
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder is stored as the
		// view tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fc_lbs_list_item, null);
			
			holder.image = (ImageView) convertView.findViewById(R.id.lbs_item_img);
			holder.lbs_item_title = (TextView) convertView.findViewById(R.id.lbs_item_title);
			holder.lbs_item_price = (TextView) convertView.findViewById(R.id.lbs_item_price);
			holder.lbs_item_share = (LinearLayout) convertView.findViewById(R.id.lbs_item_share);
			holder.lbs_item_collect = (LinearLayout) convertView.findViewById(R.id.lbs_item_collect);
			holder.lbs_item_phone = (TextView) convertView.findViewById(R.id.lbs_item_phone);
			holder.lbs_item_buy = (LinearLayout) convertView.findViewById(R.id.lbs_item_buy);
			holder.lbs_item_goshop_btn = (TextView) convertView.findViewById(R.id.lbs_item_goshop_btn);
			holder.distance = (TextView)convertView.findViewById(R.id.lbs_item_distance);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		hasAlipayAccount = item.hasAlipayAccount;
		holder.lbs_item_title.setText(item.title);
		// Both views are reset on every bind because a recycled row may still show another item's
		// state. The branch below then shows them or makes them INVISIBLE, which, unlike GONE,
		// keeps their space in the row.
		holder.lbs_item_price.setVisibility(View.GONE);
		holder.lbs_item_buy.setVisibility(View.GONE);
		if (item.hasAlipayAccount != 0) {
			holder.lbs_item_price.setVisibility(View.VISIBLE);
			holder.lbs_item_price.setText("￥"+item.price);
			holder.lbs_item_buy.setVisibility(View.VISIBLE);
			holder.lbs_item_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent detailIntent = new Intent(context,SupplyDetailsActivity_12.class);
					detailIntent.putExtra("info.entry", item);
					context.startActivity(detailIntent);
					
				}
			});
		} else {
			holder.lbs_item_price.setVisibility(View.INVISIBLE);
			holder.lbs_item_buy.setVisibility(View.INVISIBLE);;
		}
		holder.lbs_item_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item != null) {
					intent.setClass(context,DetailShareActivity.class);
					intent.putExtra("intent.title.s", item.title);
					// The share text joins company, price, contact, phone and at most the first 50
					// characters of the description; an 80-character description is cut to 50.
					intent.putExtra("intent.content.s",item.company +"   "+ item.price+"   "+item.contactor +"   "+item.phone+ "   "+item.description
							.substring(0,item.description.length()<=50?item.description.length():50));
					// Only the first icon URL is passed, and only when the array is non-empty.
					if(item.iconURL != null && item.iconURL.length > 0){
						intent.putExtra("intent.image.s", item.iconURL[0]);
					}
					context.startActivity(intent);
				}
			}
		});
		holder.lbs_item_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item != null) {
					// A cached LoginResult under "isLogined" marks a signed-in user; without one,
					// the row Intent is pointed at the login screen instead.
					LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
					if(loginResult == null){
						intent.setClass(context, LoginActivity_12.class);
						context.startActivity(intent);
					}else{
						// The upload pairs the item's id and owner with the signed-in user's id,
						// and passes 1 as the second argument.
						CollectorUtils.UploadData uploadData = new CollectorUtils.UploadData(item.id,1,loginResult.id,item.userId);
						CollectorUtils.getInstance().uploadData(uploadData, context);
					}
				}
		
				
			}
		});
		holder.lbs_item_phone.setText(item.phone);
		holder.lbs_item_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Items with a nonzero hasAlipayAccount dial the number, and a blank phone makes
				// the click do nothing; the other items open the comment screen.
				if (item.hasAlipayAccount != 0) {
					if(TextUtils.isEmpty(item.phone))return;
					// Clears any class set by an earlier share, collect or comment click on this
					// row, so the dial Intent resolves by its action and tel: data alone.
					intent.setComponent(null);
					intent.setAction(Intent.ACTION_DIAL);
					//指定电话号码
					intent.setData(Uri.parse("tel:"+item.phone));
					context.startActivity(intent);
				} else {
					intent.setClass(context, ECDetailCommentActivity.class);
					intent.putExtra("info.entry", item.id);
					intent.putExtra("info.type", 1);
					intent.putExtra("intent.title", item.title);
					intent.putExtra("intent.subtitle", item.description);
					context.startActivity(intent);
				}
			}
		});
		holder.lbs_item_goshop_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A shopId of 0 makes the click do nothing.
				if(item.shopId!=0){
					intent.putExtra("intent.id", item.shopId);
					intent.setClass(context, ShopDetailsActivity_12.class);
					context.startActivity(intent);
				}
			}
		});
		// item.distance is parsed as whole metres and divided by 1000.0, so "2500" becomes 2.5 and
		// shows "2.5km". A string that is not an integer throws NumberFormatException.
		double distance = Integer.parseInt(item.distance)/1000.0;
		setDistance(distance,holder.distance);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(context,SupplyDetailsActivity_12.class);
				detailIntent.putExtra("info.entry", item);
				context.startActivity(detailIntent);
				
			}
		});
		// 加载目标图片
		if(item.getMediaType().equals("0")){
			// Media types "0" and "1" load the first icon URL when it is longer than 5 characters,
			// and otherwise show the default drawable. Any type other than "0", "1" or "2" sets no
			// image here.
			if(item.iconURL !=null && item.iconURL.length>0&&item.iconURL[0].length()>5){
				if (holder.image != null) {
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+item.iconURL[0], holder.image,context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
				}
			}else{
				holder.image.setImageResource(R.drawable.info_default);
				holder.image.invalidate();
			}
		}else if(item.getMediaType().equals("1")){
			if(item.iconURL !=null && item.iconURL.length>0&&item.iconURL[0].length()>5){
				if (holder.image != null) {
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+item.iconURL[0], holder.image,context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
				}
			}else{
				holder.image.setImageResource(R.drawable.info_default);
				holder.image.invalidate();
			}
		}else if(item.getMediaType().equals("2")){
			// Media type "2" shows the video thumbnail, and falls back to the default drawable
			// only when that URL is null.
			if(item.getVideoImgUrl()!=null){
				if (holder.image != null) {
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), holder.image,context.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
				}
			}else{
				holder.image.setImageResource(R.drawable.info_default);
				holder.image.invalidate();
			}
		}
		

		return convertView;
	}

	/**
	 * Holds a row's child views, found once at inflation and reached again through the view tag.
	 */
	class ViewHolder {
		private TextView lbs_item_title;
		private TextView lbs_item_price;
		private LinearLayout lbs_item_share;
		private LinearLayout lbs_item_collect;
		private TextView lbs_item_phone;
	     private LinearLayout lbs_item_buy;
		private TextView lbs_item_goshop_btn;
		private ImageView image;
		private TextView distance;
	}
}
