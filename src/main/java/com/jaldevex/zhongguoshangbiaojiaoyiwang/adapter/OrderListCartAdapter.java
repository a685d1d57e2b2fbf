/*
 * Lists cart orders being submitted as rows of activity_createorder_listitem, showing each order's
 * goods name, price, count and picture. Rows are recycled through a ViewHolder kept in the view's
 * tag, and the picture load is handed to the shared ImageLoader.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.CartOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 从购物车里面提交订单的adpater
 */
public class OrderListCartAdapter extends BaseAdapter {

	private Context viewContext;
	/**
	 * Held directly and read by index on each getView; the row count follows its size.
	 */
	private ArrayList<CartOrder> orders;

	public OrderListCartAdapter(Context viewContext,
			ArrayList<CartOrder> orders) {
		this.viewContext = viewContext;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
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
		ViewHolder holder;
		// A new row looks up its child views once and stores them in the tag; a recycled row
		// reuses them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(viewContext,
					R.layout.activity_createorder_listitem, null);
			holder.imv_productimg = (ImageView) convertView
					.findViewById(R.id.imv_createorder_productimg);
			holder.tv_createorder_content = (TextView) convertView
					.findViewById(R.id.tv_createorder_content);
			holder.tv_createorder_price = (TextView) convertView
					.findViewById(R.id.tv_createorder_price);
			holder.tv_createorder_counts = (TextView) convertView
					.findViewById(R.id.tv_createorder_counts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_createorder_content.setText(orders.get(position)
				.getGoodsName());
		holder.tv_createorder_price.setText(orders.get(position)
				.getGoodsPrice());
		// The order_number string resource is a format pattern filled with the goods count.
		holder.tv_createorder_counts.setText(String.format(
				viewContext.getResources().getString(R.string.order_number),
				orders.get(position).getGoodsNumber()));

		// The picture is loaded only when the layout provides the image view; the target height
		// comes from mult_ima_height.
		if (holder.imv_productimg != null) {
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager("" + orders.get(position).getPictureUrl(),
							holder.imv_productimg, viewContext.getResources()
									.getDimensionPixelSize(
											R.dimen.mult_ima_height), 0));
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one row.
	 */
	class ViewHolder {
		private ImageView imv_productimg;
		private TextView tv_createorder_content;
		private TextView tv_createorder_price;
		private TextView tv_createorder_counts;
	}

}
