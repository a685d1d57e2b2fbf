/*
 * Shows the logged-in user's shopping cart, keeps a running item count and price total for checked
 * rows, and passes the selection to order creation. init checks the login, installs the long-press
 * delete handler and loads the cart via a "ShopCarList" CartAction. Each row's checkbox calls
 * updateTotal, which keeps checkedIds, orders2, feeCount, count and total in step. feeCount holds
 * one fee entry per shop among the checked orders. showProgress covers each request with a dialog
 * that also closes itself after six seconds.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.CartOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.FeeObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.DelCartItemAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.DelCartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

public class CartActivity extends Activity {
	private CartAction cartAction;
	/**
	 * Sum of price × quantity over checked orders, floored at 0 on removal.
	 */
	private float total = 0f;
	/**
	 * Sum of goods quantities over checked orders; shown on the checkout button.
	 */
	private int count = 0;
	private ListView listview;
	private ArrayList<CartOrder> orders;
	/**
	 * Ids of checked orders, parsed to Integer in updateTotal.
	 */
	private HashSet<Integer> checkedIds = new HashSet<Integer>();
	private ProgressDialog mProgressDialog;
	/**
	 * One FeeObject per shop that has at least one checked order.
	 */
	private ArrayList<FeeObject> feeCount = new ArrayList<FeeObject>();
	/**
	 * The checked CartOrder objects, in the order they were checked; sent to the next screen.
	 */
	private ArrayList<CartOrder> orders2 = new ArrayList<CartOrder>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_cart);
		init();
		// Runs even when init has already started LoginActivity and called finish().
		setSubmit();
		
		int isNum11 = getIntent().getIntExtra("isNum11", 0);
		ImageButton back = (ImageButton) findViewById(R.id.ec_back);
		if (isNum11 == 11) {
			back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		((TextView)findViewById(R.id.ec_title)).setText(R.string.cart);
	}

	private void init() {
		final LoginResult lr = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		// An id of 0 is treated the same as having no login.
		if (lr == null || lr.id == 0) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,
					final int position, long id) {
				Button delButton = (Button) itemView
						.findViewById(R.id.cart_del_item);
				// The long press reveals that row's hidden delete button; the click handler is
				// re-attached on every long press.
				delButton.setVisibility(View.VISIBLE);
				delButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgress();
						// The delete call expects a JSON array of cart ids under "shopcarid"; only
						// the pressed row's id is sent here.
						JSONArray array = new JSONArray();
						array.put(orders.get(position).getId());
						DelCartItemAction action = new DelCartItemAction(
								SoapAction.ACTION_TYPE.ACTION_COMMON, "DelShopCar");
						action.addJsonParam("shopcarid", array);
						ProtocolManager.getProtocolManager().submitAction(
								action);
						action
								.setActionListener(new SoapAction.ActionListener<DelCartResult>() {
									@Override
									public void onError(int errorCode) {
										if(mProgressDialog.isShowing()){
											mProgressDialog.dismiss();
										}
										Toast.makeText(CartActivity.this,
												R.string.connection_timeout,
												Toast.LENGTH_LONG).show();
									}

									@Override
									public void onSucceed(DelCartResult result) {
										if(mProgressDialog.isShowing()){
											mProgressDialog.dismiss();
										}
										Util.toast(CartActivity.this,
												R.string.del_success);
										// Reloads the cart; the updateTotal call with false only
										// changes the totals if the deleted order was checked,
										// because otherwise checkedIds.remove returns false and it
										// returns early.
										updateOrderList(lr.id);
										updateTotal(orders.get(position), false);
									}
								});
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		updateOrderList(lr.id);
	}

	private void setSubmit() {
		Button ok = (Button) findViewById(R.id.cart_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checkout needs at least one checked order.
				if (checkedIds.isEmpty()) {
					Util.toast(CartActivity.this, R.string.select_goods_to_pay);
				} else {
					Intent intent = new Intent(CartActivity.this,
							CreateOrderListActivity.class);
					intent.putExtra("isNum11", 11);
					// The selection is passed as intent extras: the checked orders, their ids, the
					// per-shop fees and the total as a string.
					intent.putExtra("orders", orders2);
					intent.putExtra("checkedIds", checkedIds);
					intent.putExtra("fee", feeCount);
					intent.putExtra("countprice", String.valueOf(total));
					startActivity(intent);
				}

			}
		});
	}

	private void updateOrderList(int personId) {
		// A new action is built for each refresh; the user id is sent as "userid".
		cartAction = new CartAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "ShopCarList");
		cartAction.addJsonParam("userid", personId);
		showProgress();
		ProtocolManager.getProtocolManager().submitAction(cartAction);
		cartAction.setActionListener(new SoapAction.ActionListener<CartResult>() {

			@Override
			public void onError(int errorCode) {
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				Toast.makeText(CartActivity.this,
						R.string.connection_timeout, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSucceed(CartResult result) {
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// Replaces the displayed orders but leaves checkedIds, orders2, count and total as
				// they were.
				orders = result.getOrders();
				OrderAdapter adapter = new OrderAdapter(orders,
						CartActivity.this);
				listview.setAdapter(adapter);
			}
		});
	}

	/**
	 * Parses the order's id, quantity and price first; any parse failure prints the stack trace
	 * and returns with nothing changed. For example, checking a row with price 12.5 and quantity 2
	 * adds 25.0 to total and 2 to count, and unchecking it subtracts the same amounts.
	 */
	private void updateTotal(CartOrder order, boolean isChecked) {
		int id;
		int num;
		float price;
		FeeObject fee = new FeeObject();
		try {
			id = Integer.valueOf(order.getId());
			num = Integer.valueOf(order.getGoodsNumber());
			price = Float.valueOf(order.getGoodsPrice());
			fee.setFee(order.getFee());
			fee.setShopId(order.getCompanyId());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (!isChecked) {
			if (!checkedIds.remove(id)) {
				return;
			}
			// The order is removed before removeShopFee runs so that check sees only the remaining
			// orders of that shop.
			orders2.remove(order);
			removeShopFee(order.getCompanyId());
			count -= num;
			if (count < 0) {
				count = 0;
			}
			total -= (price * num);
			// Floor at 0 so float rounding or repeated subtraction cannot show a negative total.
			if (total < 0) {
				total = 0f;
			}
		} else {
			orders2.add(order);
			// The fee comes from this order, but it is kept only if its shop has no entry yet, so
			// the first checked order of a shop sets that shop's fee.
			hasShopFee(order.getCompanyId(), fee);
			checkedIds.add(id);
			count += num;
			total += (price * num);
		}
		TextView totalTV = (TextView) findViewById(R.id.cart_total_price);
		Button ok = (Button) findViewById(R.id.cart_ok);
		ok.setText("结算(" + String.valueOf(count) + ")");
		totalTV.setText(String.valueOf(total));
	}

	// Removes the shop's fee once no selected order of that shop remains
	private void removeShopFee(String companyId) {
		for (int i = 0; i < orders2.size(); i++) {
			if (companyId.equals(orders2.get(i).getCompanyId())) {
				return;
			}
		}
		// Walks backwards so removing an entry does not shift the indexes still to be visited.
		for (int i = feeCount.size() - 1; i >= 0; i--) {
			if (companyId.equals(feeCount.get(i).getShopId())) {
				feeCount.remove(i);
			}
		}
	}

	// Adds the shop's fee only if that shop has no fee entry yet
	private void hasShopFee(String companyId, FeeObject fee) {
		if (feeCount.size() == 0) {
			feeCount.add(fee);
		}else {
			for(int i=0;i<feeCount.size();i++) {
				if(companyId.equals(feeCount.get(i).getShopId())) {
					return;
				}
			}
			feeCount.add(fee);
		}
	}

	/**
	 * Inflates a fresh row on each getView call instead of reusing convertView, and binds the
	 * row's checkbox to updateTotal for its order.
	 */
	class OrderAdapter extends BaseAdapter {
		private Context context;
		private List<CartOrder> orders;

		public OrderAdapter(ArrayList<CartOrder> orders, Context context) {
			super();
			this.orders = orders;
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
			// The item id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CartOrder order = orders.get(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.ec_cart_item, null);
			TextView title = (TextView) v.findViewById(R.id.cart_title);
			TextView price = (TextView) v.findViewById(R.id.cart_price);
			TextView number = (TextView) v.findViewById(R.id.cart_number);
			TextView shop = (TextView) v.findViewById(R.id.cart_shop);
			title.setText(order.getGoodsName());
			price.setText(order.getGoodsPrice());
			number.setText(order.getGoodsNumber());
			shop.setText(order.getCompanyName());
			ImageView iconImage = (ImageView) v.findViewById(R.id.icon_image);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(order.getPictureUrl(), iconImage));
			CheckBox cb = (CheckBox) v.findViewById(R.id.check);
			// The checked state is set before the listener is attached, so restoring it does not
			// call updateTotal.
			cb.setChecked(checkedIds.contains(order.getId()));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					updateTotal(order, isChecked);
				}
			});
			return v;
		}
	}

	/**
	 * Keeps a single dialog and reshows it if hidden. Each call also schedules a dismiss 6000 ms
	 * later, whether or not the request has finished.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(CartActivity.this, null,
					getString(R.string.loading));
		} else {
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					// Any exception from the delayed dismiss is caught and ignored.
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 6000);
	}
}
