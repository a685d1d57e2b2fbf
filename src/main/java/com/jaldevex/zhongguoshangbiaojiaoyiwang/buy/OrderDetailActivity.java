/*
 * Shows one order that arrives as a serializable "order" intent extra, with a status label, the
 * order total and a list with one row per goods item. The "type" extra decides whether the order
 * counts as complete; a complete order hides the pay button. The pay button copies the order's
 * total, shop and title into a PayOrder, adds the logged-in user's id, and opens PayWayActivity
 * with type "order" plus the existing order id and number, so no new order is created there.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OrderDetailActivity extends Activity {

	private final int ORDER_INCOMPLETE = 1;
	private final int ORDER_COMPLETE = 2;
	private HashSet<Integer> checkedIds = new HashSet<Integer>();
	private OrderDetail order;

	private void init() {
		order = (OrderDetail) getIntent().getSerializableExtra("order");
		// A missing "type" extra falls back to ORDER_COMPLETE; any value other than 2 (for example
		// 1) shows "未完成" and keeps the pay button visible.
		int iType = getIntent().getIntExtra("type", ORDER_COMPLETE);
		if (iType == ORDER_COMPLETE) {
			((TextView) findViewById(R.id.order_status)).setText("已完成");
			((Button) findViewById(R.id.pay)).setVisibility(View.GONE);
		} else
			((TextView) findViewById(R.id.order_status)).setText("未完成");
		((TextView) findViewById(R.id.order_total)).setText(order.getOrderTotal());
	}

	private void setListviewEvent() {
		// Reads the order field, so init must have run first or this throws on null.
		ArrayList<OrderDetail.GoodsDetail> orders = order.getGoodsList();
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new OrderDetailAdapter(orders, this));
	}

	private void setPayEvent() {
		((Button) findViewById(R.id.pay)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayOrder payOrder = new PayOrder();
				// The logged-in user is taken from DataCache under "isLogined"; with no cached
				// user or an id of 0 the payment is sent with user id "0".
				LoginResult myInfo = (LoginResult) DataCache.getInstance().get("isLogined");
				if (myInfo != null && myInfo.id != 0)
					payOrder.setUserId(String.valueOf(myInfo.id));
				else
					payOrder.setUserId("0");
				payOrder.setGoodsAmount(order.getOrderTotal());
				payOrder.setShopId(order.getShopId());
				payOrder.setTitle(order.getTitle());
				final Intent intent = new Intent(OrderDetailActivity.this,
						com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.PayWayActivity.class);
				// "order" makes PayWayActivity pay for this existing order id instead of
				// submitting a new order first.
				intent.putExtra("type", "order");
				intent.putExtra("orderId", order.getOrderId());
				intent.putExtra("orderNo", order.getOrderNo());
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", payOrder);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init and the other setup methods, because each of them
		// looks up views with findViewById.
		setContentView(R.layout.order_detail);
		init();
		setListviewEvent();
		setPayEvent();
		ImageButton btn = (ImageButton) findViewById(R.id.title_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderDetailActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * Binds the order's goods list to the list view, one row per goods item.
	 */
	class OrderDetailAdapter extends BaseAdapter {

		private List<OrderDetail.GoodsDetail> orders;
		private Context context;
		private LayoutInflater inflater;

		public OrderDetailAdapter(ArrayList<OrderDetail.GoodsDetail> goodsList, Context context) {
			this.orders = goodsList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the list positions, so an item's id changes if the list is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderDetail.GoodsDetail order = orders.get(position);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view;
			// Each call inflates a fresh row and does not use convertView.
			view = inflater.inflate(R.layout.order_detail_item, null);
			TextView name = (TextView) view.findViewById(R.id.order_title);
			TextView price = (TextView) view.findViewById(R.id.order_price);
			TextView number = (TextView) view.findViewById(R.id.order_number);
			TextView sum = (TextView) view.findViewById(R.id.order_sum);
			TextView goodsTotal = (TextView) view.findViewById(R.id.order_goods_total);
			TextView goodsCount = (TextView) view.findViewById(R.id.order_goods_count);
			name.setText(order.getName());
			price.setText(order.getPrice());
			number.setText(order.getNumber());
			sum.setText(order.getSubTotal());
			// The count and total fields show the same number and subtotal values as the row's own
			// number and sum fields.
			goodsCount.setText(order.getNumber());
			goodsTotal.setText(order.getSubTotal());
			ImageView image = (ImageView) view.findViewById(R.id.icon_image);

			// The picture URL comes from the activity's order field, not from the row's goods
			// item, so every row requests the same URL.
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(
							OrderDetailActivity.this.order.getPictureUrl(),
							image));
			return view;
		}

	}
}
