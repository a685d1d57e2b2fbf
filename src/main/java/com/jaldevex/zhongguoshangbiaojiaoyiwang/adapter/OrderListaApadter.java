/*
 * Binds a list of BussnissItem entries to the rows of an order-creation list, each row showing a
 * title, a price, a quantity label and a thumbnail. getView reuses inflated rows through a
 * ViewHolder kept in the row tag. It then picks the thumbnail source from the item's media type:
 * the first iconURL entry for "0" and "1", the video image URL for "2", or a default drawable when
 * that source is missing. The quantity comes from a single counts field, so every row shows the
 * same number, and setCounts does not refresh rows by itself.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.util.ArrayList;

public class OrderListaApadter extends BaseAdapter {
	private Context viewContext;
	private ArrayList<BussnissItem> goodsList;
	/**
	 * Quantity printed on every row; it stays 0 until setCounts is called.
	 */
	private int counts;
	public OrderListaApadter(Context viewContext,ArrayList<BussnissItem> goodsList){
		this.viewContext = viewContext;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// The row count follows the list given to the constructor, which is held by reference, so
		// changes to that list appear after the next refresh.
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are cached in a ViewHolder tagged on the row; otherwise the tag returns the cached
		// views.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(viewContext, R.layout.activity_createorder_listitem, null);
			viewHolder.imv_productimg = (ImageView) convertView.findViewById(R.id.imv_createorder_productimg);
			viewHolder.tv_createorder_content = (TextView) convertView.findViewById(R.id.tv_createorder_content);
			viewHolder.tv_createorder_price = (TextView) convertView.findViewById(R.id.tv_createorder_price);
			viewHolder.tv_createorder_counts = (TextView) convertView.findViewById(R.id.tv_createorder_counts);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_createorder_content.setText(goodsList.get(position).title);
		viewHolder.tv_createorder_price.setText(goodsList.get(position).price);
		// order_number is used as a format string with counts as its argument, so a counts of 3
		// fills its placeholder with 3.
		viewHolder.tv_createorder_counts.setText(String.format(viewContext.getResources().getString(R.string.order_number), counts));
		//设置图片以及后续操作
		if(goodsList.get(position).getMediaType().equals("0")){
			// An icon is loaded only if the array has a first entry longer than five characters;
			// an empty string or "a.jpg" (exactly 5) falls back to the default drawable.
			if (goodsList.get(position).iconURL != null&&goodsList.get(position).iconURL.length>0&&goodsList.get(position).iconURL[0].length()>5) {
				if(viewHolder.imv_productimg!=null){
					// The requested size is the mult_ima_height dimension converted to pixels; the
					// "" prefix turns the entry into a String.
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+goodsList.get(position).iconURL[0], viewHolder.imv_productimg, viewContext.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
				}
			} else {
				viewHolder.imv_productimg.setImageResource(R.drawable.info_default);
				viewHolder.imv_productimg.invalidate();
			}
		}else if(goodsList.get(position).getMediaType().equals("1")){
			if (goodsList.get(position).iconURL != null&&goodsList.get(position).iconURL.length>0&&goodsList.get(position).iconURL[0].length()>5) {
				if(viewHolder.imv_productimg!=null){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(""+goodsList.get(position).iconURL[0], viewHolder.imv_productimg, viewContext.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
				}
			} else {
				viewHolder.imv_productimg.setImageResource(R.drawable.info_default);
				viewHolder.imv_productimg.invalidate();
			}

		}else if(goodsList.get(position).getMediaType().equals("2")){
			//空值判断
			if (goodsList.get(position).getVideoImgUrl()!= null) {
				if(viewHolder.imv_productimg!=null){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(goodsList.get(position).getVideoImgUrl(), viewHolder.imv_productimg, viewContext.getResources().getDimensionPixelSize(R.dimen.mult_ima_height),0));
				}
			} else {
				viewHolder.imv_productimg.setImageResource(R.drawable.info_default);
				viewHolder.imv_productimg.invalidate();
			}
		}
		return convertView;
	}
	
	
	/**
	 * 设置商品数量
	 */
	public void setCounts(int count){
		// Stores the value only; rows pick it up the next time getView binds them.
		this.counts = count;
	}
	
	/**
	 * Holds the four views looked up once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private ImageView imv_productimg;
		private TextView tv_createorder_content;
		private TextView tv_createorder_price;
		private TextView tv_createorder_counts;
	}
}
