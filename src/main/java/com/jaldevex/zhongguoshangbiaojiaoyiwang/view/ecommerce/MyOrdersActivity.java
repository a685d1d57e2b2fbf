/*
 * Lists the logged-in user's orders in two tabs: unpaid (type 1) and completed (type 2). The
 * cached LoginResult under "isLogined" is required; without it, or with id 0, the screen opens
 * login and finishes. Each tab tap calls getOrderList, which submits an "OrderLists" action and,
 * on success, puts a new adapter and new listeners on that tab's ListView. Tapping a row opens
 * OrderDetailActivity, while a long press on an unpaid row shows a delete button that sends
 * "DelOrder" and reloads the list. showProgress provides the single shared loading dialog for all
 * requests.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.OrderDetail;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.CompleteOrderAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.DelCartItemAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.CompleteOrderResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.DelCartResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 我的定单
 */
public class MyOrdersActivity extends Activity implements View.OnClickListener {
	
	private LoginResult lr;
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the "isNum11" extra; only the value 11 changes the back button.
	 */
	private int isNum11 = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_my_orders);
		init();
		ImageButton backBtn = (ImageButton)findViewById(R.id.ec_back);
		
		isNum11 = getIntent().getIntExtra("isNum11", 0);
		if (isNum11==11) {
			backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		}
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		((TextView)findViewById(R.id.ec_title)).setText(R.string.my_orders);
	}

	private void init() {
		lr = (LoginResult) DataCache.getInstance().get("isLogined");
		if (lr==null||lr.id==0) {
			startActivity(new Intent(this,LoginActivity.class));
			// finish does not stop onCreate, so the back button and title are still set up after
			// init returns.
			finish();
		} else {
			findViewById(R.id.topay).setOnClickListener(this);
			findViewById(R.id.completed).setOnClickListener(this);
			// The unpaid list loads first; its ListView is assumed visible by default in the
			// layout.
			getOrderList(lr.id, 1, R.id.topay_listview);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topay:
			findViewById(R.id.topay_listview).setVisibility(View.VISIBLE);
			findViewById(R.id.complete_listview).setVisibility(View.GONE);
			// -1 is the ARGB value 0xFFFFFFFF (opaque white), which marks the selected tab.
			findViewById(R.id.topay).setBackgroundColor(-1);
			findViewById(R.id.completed).setBackgroundResource(R.drawable.myframe2);
			getOrderList(lr.id, 1, R.id.topay_listview);
			break;
		case R.id.completed:
			findViewById(R.id.complete_listview).setVisibility(View.VISIBLE);
			findViewById(R.id.topay_listview).setVisibility(View.GONE);
			findViewById(R.id.completed).setBackgroundColor(-1);
			findViewById(R.id.topay).setBackgroundResource(R.drawable.myframe2);
			getOrderList(lr.id, 2, R.id.complete_listview);
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Every call shows progress and refetches; the result replaces the adapter on the ListView
	 * identified by resId.
	 */
	private void getOrderList(final int userId,final int type,final int resId){
		CompleteOrderAction action = new CompleteOrderAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"OrderLists");
		action.addJsonParam("userid", userId);
		action.addJsonParam("type", type);
		showProgress();
		ProtocolManager.getProtocolManager().submitAction(action);
		action.setActionListener(new SoapAction.ActionListener<CompleteOrderResult>() {

			@Override
			public void onError(int errorCode) {
				// mProgressDialog is non-null here, because showProgress ran before the submit.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(MyOrdersActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSucceed(CompleteOrderResult result) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// When the result is not successful, nothing is shown and the list keeps its
				// previous adapter.
				if (result.isSuccess()) {
					final ArrayList<OrderDetail> orders = result.getOrders();
					final CompleteOrderAdapter adapter = new CompleteOrderAdapter(orders, MyOrdersActivity.this);
					ListView listView = (ListView) findViewById(resId);
					// The click listener captures this load's orders, so the position indexes the
					// same list the adapter shows.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							OrderDetail order = orders.get(position);
							Intent intent = new Intent(MyOrdersActivity.this, OrderDetailActivity.class);
							intent.putExtra("isNum11", 11);
							intent.putExtra("order", order);
							// Any type other than 1 is forwarded as 2.
							if (type ==1) {
								intent.putExtra("type", 1);
							} else {
								intent.putExtra("type", 2);
							}
							startActivity(intent);
						}
					});
					// Only the unpaid list gets long-press delete.
					if (type==1) {
						listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(
									AdapterView<?> parent, final View view,
									final int pos, long id) {
								// The button belongs to the pressed row, and rows are inflated
								// fresh, so it stays visible until the list is rebuilt.
								final Button del = (Button) view.findViewById(R.id.order_del_item);
								del.setVisibility(View.VISIBLE);
								del.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										showProgress();
										JSONArray jArray = new JSONArray();
										// The server expects "orderid" as a JSON array; here it
										// holds the single id of the pressed order.
										jArray.put(orders.get(pos).getOrderId());
										DelCartItemAction delAction = new DelCartItemAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"DelOrder");
										delAction.addJsonParam("orderid", jArray);
										ProtocolManager.getProtocolManager().submitAction(delAction);
										delAction.setActionListener(new SoapAction.ActionListener<DelCartResult>() {

											@Override
											public void onError(int errorCode) {
												if (mProgressDialog.isShowing()) {
													mProgressDialog.dismiss();
												}
												Toast.makeText(MyOrdersActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
											}
											@Override
											public void onSucceed(DelCartResult result) {
												if (mProgressDialog.isShowing()) {
													mProgressDialog.dismiss();
												}
												Util.toast(MyOrdersActivity.this, R.string.del_success);
												// Reloads the same tab with the same user, type and
												// ListView, which shows progress again.
												getOrderList(userId, type, resId);
											}});
									}
								});
								// Returning true consumes the long press, so the row's item click
								// does not also fire.
								return true;
							}
						});
					}
					listView.setAdapter(adapter);
				}
			}});
	}

	/**
	 * Builds each row from an OrderDetail. getView ignores convertView and inflates a new row
	 * every time.
	 */
	class CompleteOrderAdapter extends BaseAdapter{
		
		private List<OrderDetail> orders ;
		private Context context;
		private LayoutInflater inflater;
		public CompleteOrderAdapter(ArrayList<OrderDetail> orders ,Context context) {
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
			// Item ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderDetail order = orders.get(position);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.my_orders_item, null);
			TextView title = (TextView) view.findViewById(R.id.order_title);
			TextView price = (TextView) view.findViewById(R.id.order_sum);
			TextView orderNumber = (TextView) view.findViewById(R.id.order_number);
			TextView date = (TextView) view.findViewById(R.id.order_date);
			TextView amount = (TextView) view.findViewById(R.id.order_goods_count);
			
			title.setText(order.getTitle());
			price.setText(order.getOrderTotal());
			orderNumber.setText(order.getOrderNo());
			date.setText(order.getAddTime());
			amount.setText(order.getGoodsCount());
			
			ImageView imageView = (ImageView) view.findViewById(R.id.icon_image);
			// ImageLoader fills icon_image from the order's picture URL.
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(order.getPictureUrl(), imageView));
			
			return view;
		}
		
	}
	/**
	 * The dialog is created on first use and shown again later. Every call also schedules a
	 * dismiss 6000 ms later, so calls at 0 s and 4 s close it at 6 s, only 2 s after the second
	 * call.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));
		}
		else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Any exception from the delayed dismiss is ignored.
					mProgressDialog.dismiss();
				} catch (Exception e) {}
			}
		}, 6000);
	}
}
