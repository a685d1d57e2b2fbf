/*
 * Shows the logged-in user's shopping cart and lets them tick items to buy. On creation, init
 * checks the cached login result and either sends the user to login or submits a cart-list request
 * whose success callback fills the list through OrderAdapter. Each row's checkbox calls
 * updateTotal, which keeps checkedIds, count and total in step and refreshes the total price text
 * and checkout button. The checkout button passes checkedIds on to ReceiveAddressActivity. While
 * the request runs, showProgress covers it with a loading dialog that closes on the first callback
 * or after a fixed delay.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.main.LoginActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CartAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CartActivity extends Activity {

	/**
	 * Rows from the latest successful cart response; null until the request succeeds.
	 */
	private ArrayList<CartOrder> orders;
	private ProgressDialog mProgressDialog;
	/**
	 * Running sums over the checked rows only: total is price times quantity and count is the
	 * quantity sum. Only updateTotal changes them, and it clamps both at zero when an item is
	 * unchecked.
	 */
	private float total = 0;
	private int count = 0;
	/**
	 * Order ids of the currently checked rows. getView reads it to restore checkbox state, and the
	 * checkout button sends it on as an Intent extra.
	 */
	private HashSet<Integer> checkedIds = new HashSet<Integer>();


	private CartAction cartAction;

	/**
	 * Without a cached login whose id is nonzero, the activity hands over to LoginActivity and
	 * finishes, so no cart request is made.
	 */
	private void init() {
		LoginResult result = (LoginResult) DataCache.getInstance().get(
				"isLogined");
		if (result != null && result.id != 0) {
			final ListView listview = (ListView) findViewById(R.id.listview);
			// A long press reveals that row's delete button; returning false leaves the event
			// unconsumed.
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					Button button = (Button) view.findViewById(R.id.cart_del_item);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Util.toast(CartActivity.this, "删除商品成功");
						}
					});
					return false;
				}
			});
			
			// Requests the cart list for this user id. The dialog is shown before submission so
			// that either callback can dismiss it.
			cartAction = new CartAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "ShopCarList");
			cartAction.addJsonParam("userid", result.id);
			showProgress();
			ProtocolManager.getProtocolManager().submitAction(cartAction);
			cartAction.setActionListener(new SoapAction.ActionListener<CartResult>() {

				@Override
				public void onError(int code) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					Toast.makeText(CartActivity.this, "连接超时",
							Toast.LENGTH_LONG).show();

				}

				@Override
				public void onSucceed(CartResult result) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// Each success builds a fresh adapter over the returned list, so the rows'
					// checkbox state comes only from checkedIds.
					orders = result.getOrders();
					OrderAdapter adapter = new OrderAdapter(orders,
							CartActivity.this);

					listview.setAdapter(adapter);
				}
			});
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Checkout is refused with a toast while nothing is checked. Otherwise the next screen gets
	 * type "cart" and the set of checked order ids.
	 */
	private void setSubmit() {
		Button ok = (Button) findViewById(R.id.cart_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkedIds.isEmpty()) {
					Util.toast(CartActivity.this, "请选择您要购买的商品");
				} else {
					Intent intent = new Intent(CartActivity.this,
							ReceiveAddressActivity.class);
					intent.putExtra("type", "cart");
					intent.putExtra("orders", checkedIds);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Parses id, quantity and price from the order's strings; if any parse fails, the method
	 * returns before touching the set or the sums. Example: with price "12.5" and quantity "2",
	 * checking adds 25.0 to total and 2 to count, giving button text 结算(2), and unchecking
	 * subtracts the same amounts.
	 */
	private void updateTotal(CartOrder order, boolean isChecked) {
		int id, goodsNumber;
		float price;
		try {
			id = Integer.valueOf(order.getId());
			goodsNumber = Integer.valueOf(order.getGoodsNumber());
			price = Float.valueOf(order.getGoodsPrice());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (!isChecked) {
			checkedIds.remove(id);
			count -= goodsNumber;
			if (count < 0)
				count = 0;
			total -= price * goodsNumber;
			if (total < 0)
				total = 0f;
		} else {
			checkedIds.add(id);
			count += goodsNumber;
			total += price * goodsNumber;
		}
		TextView textView = (TextView) findViewById(R.id.cart_total_price);
		Button ok = (Button) findViewById(R.id.cart_ok);
		ok.setText("结算(" + String.valueOf(count) + ")");

		textView.setText(String.valueOf(total));
	}

	/**
	 * Binds cart rows; each call to getView inflates a new row view instead of reusing
	 * convertView.
	 */
	class OrderAdapter extends BaseAdapter {

		private Context context;
		private List<CartOrder> orders;

		public OrderAdapter(ArrayList<CartOrder> orders, Context context) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final CartOrder order = orders.get(position);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.cart_item, null);
			TextView cart_title = (TextView) convertView.findViewById(R.id.cart_title);
			TextView cart_price = (TextView) convertView.findViewById(R.id.cart_price);
			TextView cart_number = (TextView) convertView
					.findViewById(R.id.cart_number);
			TextView cart_shop = (TextView) convertView.findViewById(R.id.cart_shop);
			cart_title.setText(order.getGoodsName());
			cart_price.setText(order.getGoodsPrice());
			cart_number.setText(order.getGoodsNumber());
			cart_shop.setText(order.getCompanyName());
			ImageView icon_image = (ImageView) convertView
					.findViewById(R.id.icon_image);
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(order.getPictureUrl(), icon_image));
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
			// The checked state is set before the listener is attached, so restoring it does not
			// call updateTotal and count the item a second time.
			checkBox.setChecked(checkedIds.contains(order.getId()));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					updateTotal(order, isChecked);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
		init();
		setSubmit();
		ImageButton back = (ImageButton) findViewById(R.id.title_back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Reuses one dialog across calls, creating it on first use and reshowing it if it is hidden.
	 * The Handler posts to the calling thread's looper, and any exception thrown by the delayed
	 * dismiss is swallowed.
	 */
	protected void showProgress() {
		if (mProgressDialog == null)
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));
		else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// dismiss the dialog after 6 seconds in any case
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 6000);
	}

}
