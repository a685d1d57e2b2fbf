/*
 * Shows one order passed in through the launching intent: its status, total, number, postage and a
 * row for each purchased good, with a way on to payment. onCreate fills the header from that
 * order, starts an asynchronous lookup of the shop's payment setting, binds the goods list and
 * wires the pay and back buttons. The lookup's result is kept in a field and read only when pay is
 * clicked, so the value passed on depends on whether the reply has arrived by then. Clicking pay
 * copies the order's fields into a new payment object and opens the payment-way screen.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.AttrNode;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.OrderDetail;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends  Activity{
	private OrderDetail order;
	private final int ORDER_INCOMPLETE = 1;// 未支付
	private final int ORDER_COMPLETE = 2;// 已完成
	/**
	 * Holds the shop payment setting from the lookup and stays 0 until a successful reply sets it.
	 */
	private Integer ordermsg = 0;
	private HashSet<Integer> checkedIds = new HashSet<Integer>();
	/**
	 * Read from the launching intent in onCreate; a value of 11 switches the back button's
	 * background.
	 */
	private int isNum11 = 0;
		/** 
		 *Order for the payment method enquiries
		 */
		private void getPayAccountForShop() {
			// Sends the order's shop id as "companyid" and turns the JSON reply into the integer
			// under "msg".
			SoapAction<Integer> getPayAccountByShop = new SoapAction<Integer>(
					SoapAction.ACTION_TYPE.ACTION_COMMON, "getPayAccountForShop") {

				@Override
				public Integer parseJson(String json) throws Exception {
					JSONObject jObject = new JSONObject(json);
					int result = jObject.getInt("msg");
					return result;
				}
			};

			getPayAccountByShop.addJsonParam("companyid", order.getShopId());
			getPayAccountByShop.setActionListener(new SoapAction.ActionListener<Integer>() {
				// Failures are ignored, so ordermsg keeps its earlier value.
				@Override
				public void onError(int errorCode) {
					
				}

				@Override
				public void onSucceed(Integer result) {
					ordermsg = result;
				}
			});
			ProtocolManager.getProtocolManager().submitAction(getPayAccountByShop);
		}
	
	
	private void init() {
		// The intent must carry a serializable "order", because every later step reads this field;
		// init therefore has to run before the other setup calls.
		order = (OrderDetail) this.getIntent().getSerializableExtra("order");
		// A missing "type" extra falls back to ORDER_COMPLETE, which hides the pay button. The
		// button also hides when the status equals the fixed status text, so it stays visible only
		// for a non-complete type with any other status.
		Integer type = this.getIntent().getIntExtra("type", ORDER_COMPLETE);
		if(type == ORDER_COMPLETE || order.getOrderStatus().equals("货到付款"))
			((Button)findViewById(R.id.pay)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.order_status)).setText(order.getOrderStatus());
		((TextView)findViewById(R.id.order_total)).setText(order.getOrderTotal());
		((TextView)findViewById(R.id.order_number)).setText(order.getOrderNo());
		// The postage string resource is a format pattern, and the shipping fee fills its
		// placeholder.
		String shoppingfee = String.format(this.getResources().getString(R.string.postage), order.getShoppingFee());
		((TextView)findViewById(R.id.order_postage)).setText(shoppingfee);
	}
	
	
	
	private void setListviewEvent() {
		ArrayList<OrderDetail.GoodsDetail> goodslist = order.getGoodsList();
		ListView listview = (ListView) this.findViewById(R.id.listview);
		OrderDetailAdapter adapter = new OrderDetailAdapter(goodslist, this);
		listview.setAdapter(adapter);
	}
	
	private void setPayEvent() {
		Button button = (Button) this.findViewById(R.id.pay);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayOrder pay_order = new PayOrder();
				LoginResult lr = (LoginResult) DataCache.getInstance()
						.get("isLogined");
					// Having no cached login and having a cached id of 0 both set the user id to
					// "0". The value is stored on the order first and then copied into the payment
					// object.
					if (lr == null || lr.id == 0) {
						order.setUserId(0+ "");
					}else
						order.setUserId(lr.id + "");
				pay_order.setOrderTotal(order.getOrderTotal());
				pay_order.setShopId(order.getShopId());
				pay_order.setTitle(order.getTitle());
				pay_order.setAccountID(Constants.INDUSTRY_ID + "");
				pay_order.setUserId(order.getUserId());
				pay_order.setReceiver(order.getReceiver());
				pay_order.setPhone(order.getPhoneNumber());
				// Country is always "0" and the pay way is always "1", whatever the order holds.
				pay_order.setCountry("0");
				pay_order.setProvince(order.getProvince());
				pay_order.setCity(order.getCity());
				pay_order.setDistrict(order.getDistrict());
				pay_order.setAddress(order.getAddress());
				pay_order.setZipCode(order.getZipCode());
				pay_order.setPayWay("1");
				pay_order.setShippingFee(order.getShoppingFee());
				pay_order.setGoodsAmount(order.getGoodsamount());
				Intent intent = new Intent(OrderDetailActivity.this, PayWayActivity.class);
				// Order id and number travel as plain extras, while the payment object and the
				// last known shop payment setting travel in a bundle.
				intent.putExtra("type", "order");
				intent.putExtra("isNum11", 11);
				intent.putExtra("orderId", order.getOrderId());
				intent.putExtra("orderNo", order.getOrderNo());
				Bundle b = new Bundle();
				b.putSerializable("order", pay_order);
				b.putInt("ordermsg", ordermsg);
				intent.putExtras(b);
				OrderDetailActivity.this.startActivity(intent);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle sIS) {
		super.onCreate(sIS);
		this.setContentView(R.layout.ec_order_detail);
		init();
		// This call must come after init, because the request reads the shop id from the order
		// that init loaded.
		getPayAccountForShop();
		setListviewEvent();
		setPayEvent();
		// The back button just delegates to the activity's normal back handling.
		ImageButton ib_back=(ImageButton)this.findViewById(R.id.ec_back);
		isNum11 = this.getIntent().getIntExtra("isNum11", 0);
		if(isNum11==11) ib_back.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_backimg));
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.onBackPressed();
			}
		});
		((TextView) this.findViewById(R.id.ec_title)).setText(R.string.order_detail);
	}
	
	
	class OrderDetailAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<OrderDetail.GoodsDetail> orders;

		public OrderDetailAdapter(ArrayList<OrderDetail.GoodsDetail> list,
				Context context) {
			orders = list;
			this.context = context;
		}

		public int getCount() {
			return orders.size();
		}

		public Object getItem(int position) {
			return orders.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// This local order is one goods row and shadows the activity's order field inside this
			// method.
			OrderDetail.GoodsDetail order = orders.get(position);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, and convertView is ignored.
			View view = inflater.inflate(R.layout.order_detail_item, null);
			TextView title = (TextView) view.findViewById(R.id.order_title);
			TextView price = (TextView) view.findViewById(R.id.order_price);
			TextView number = (TextView) view.findViewById(R.id.order_number);
			TextView sum = (TextView) view.findViewById(R.id.order_sum);
			TextView goodsTotal = (TextView) view.findViewById(R.id.order_goods_total);
			TextView orderNumber = (TextView) view.findViewById(R.id.order_goods_count);
			TextView orderString = (TextView) view.findViewById(R.id.order_color_label);
			
			ArrayList<AttrNode> attrList = order.getAttrs();
			StringBuffer sBuffer = new StringBuffer();
			
			// For every sub value of every attribute, appends "attribute:value" followed by three
			// spaces. For example, Color with subs Red and Blue gives "Color:Red   Color:Blue   ".
			// An attribute with no subs adds nothing.
			for(int m=0;m < attrList.size();m++){
				ArrayList<AttrNode> sAttr = attrList.get(m).getSub();
					for(int i = 0;i < sAttr.size();i++){
					sBuffer.append(attrList.get(m).getName()+ ":"+ sAttr.get(i).getName() + "   ");
					}
				}
			
			orderString.setText(sBuffer + "");
			title.setText(order.getName());
			price.setText(order.getPrice());
			// Quantity and subtotal are each written to two views in the row.
			number.setText(order.getNumber());
			sum.setText(order.getSubTotal());
			orderNumber.setText(order.getNumber());
			goodsTotal.setText(order.getSubTotal());
			ImageView mostView = (ImageView) view.findViewById(R.id.icon_image);
			// The shared loader puts the good's picture into the row's icon view.
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(order.getPic(), mostView));
			return view;
		}
	}
}
