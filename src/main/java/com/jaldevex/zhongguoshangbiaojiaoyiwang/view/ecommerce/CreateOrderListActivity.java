/*
 * Shows the confirmation screen for a cart checkout with several items. initViews reads the cart
 * orders, the checked cart ids, the per-shop fee list and the goods total from the intent, and
 * sums the fees into the displayed postage and grand total. The delivery address comes from the
 * same private preferences JSON, and parsing it fills the receiver fields. Pressing buy sends one
 * ShopCart2OrderAction with the checked cart ids and those fields, and shows a progress dialog. On
 * success the user is offered a jump to MyOrdersActivity, which also closes this screen. The
 * isNum11 marker, when it is 11, changes the back icon and is passed on to the screens opened from
 * here.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.OrderListCartAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.CartOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.FeeObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopCart2OrderAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopCart2OrderResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderListActivity extends Activity {
	private RelativeLayout layout_address, layout_hasaddress, layout_noaddress;
	private TextView tv_name, tv_address, tv_detailaddress, tv_postprice,
			tv_countsprice;
	private ListView lv_orderlist;
	private Button btn_buy;
	private ImageView imv_add;
	private ImageButton imgbtn_back;
	/**
	 * Preferences file holding the chosen address under the key addressinfo.
	 */
	private final String CHOICEADDRESSFILE = "addressChoice";
	/**
	 * Cart item ids checked by the user; each one is sent in the carid array.
	 */
	private HashSet<Integer> payIds;
	private ArrayList<CartOrder> orders;
	/**
	 * One fee entry per item in the list; the fee strings are summed into fees.
	 */
	private ArrayList<FeeObject> feeCount;
	/**
	 * Goods subtotal as a numeric string, without shipping.
	 */
	private String countsprice;
	private float fees;
	private String selectedProvinceId, selectedCityId, selectedDistrictId;
	private String phoneNumber, postCode;
	private ProgressDialog mProgressDialog;
	/**
	 * Marker passed between screens; 11 selects the alternate back icon and is forwarded to the
	 * login, address and order screens.
	 */
	int isNum11=0;

	private void findViews() {
		imv_add = (ImageView) findViewById(R.id.btn_addressmanager);
		imgbtn_back = (ImageButton) findViewById(R.id.ec_back);
		layout_hasaddress = (RelativeLayout) findViewById(R.id.layout_add_hasaddress);
		layout_noaddress = (RelativeLayout) findViewById(R.id.layout_add_noaddress);
		tv_name = (TextView) findViewById(R.id.tv_username);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_detailaddress = (TextView) findViewById(R.id.tv_address_more);

		lv_orderlist = (ListView) findViewById(R.id.lv_createorder);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		tv_postprice = (TextView) findViewById(R.id.tv_price_fee);
		tv_countsprice = (TextView) findViewById(R.id.tv_price_counts);
		layout_address = (RelativeLayout) findViewById(R.id.layout_createorder_hasaddress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createorder);
		findViews();
		initViews();
		setViewEvent();
	}

	private void initViews() {
		View share = findViewById(R.id.title_share);
		share.setVisibility(View.GONE);
		View comment = findViewById(R.id.title_comment);
		comment.setVisibility(View.GONE);
		View share1 = findViewById(R.id.title_share);
		share1.setVisibility(View.GONE);
		View share2 = findViewById(R.id.title_collect);
		share2.setVisibility(View.GONE);
		TextView ec_title = (TextView) findViewById(R.id.ec_title);
		ec_title.setText("生成订单");
		// Only the views and preferences are needed here, so this can run before the intent extras
		// are read.
		setAddressVisable();

		Intent intent = getIntent();
		// The orders, checkedIds, fee and countprice extras are required: each is dereferenced or
		// parsed below without a null check.
		orders = (ArrayList<CartOrder>) intent
				.getSerializableExtra("orders");
		payIds = (HashSet<Integer>) intent
				.getSerializableExtra("checkedIds");
		feeCount = (ArrayList<FeeObject>) intent
				.getSerializableExtra("fee");
		countsprice = intent.getStringExtra("countprice");
		isNum11= intent.getIntExtra("isNum11", 0);
		if(isNum11==11){
			imgbtn_back.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_backimg));
		}
	
		// Fees are parsed as floats and summed. For example, fees "5" and "8.5" give 13.5, and
		// with countprice "100" the total shown is 113.5.
		fees = 0;
		for (int i = 0; i < feeCount.size(); i++) {
			fees = fees + Float.parseFloat(feeCount.get(i).getFee());
		}
		tv_postprice.setText(String.valueOf(fees));
		tv_countsprice
				.setText(String.valueOf(Float.parseFloat(countsprice) + fees));
		OrderListCartAdapter adapter = new OrderListCartAdapter(this, orders);
		lv_orderlist.setAdapter(adapter);
	}

	/**
	 * Returns true for any non-empty stored entry and, as a side effect, fills the address views
	 * and the phone, post code and region-id fields. If a key is missing, the exception is caught,
	 * earlier fields are kept, and the method still returns true.
	 */
	private boolean isChooseAddress() {
		SharedPreferences pref = getSharedPreferences(CHOICEADDRESSFILE,
				Context.MODE_PRIVATE);
		String addressinfo = pref.getString("addressinfo", "");

		if (!"".equals(addressinfo)) {
			JSONObject json;
			try {
				json = new JSONObject(addressinfo);

				tv_name.setText(json.getString("name"));
				tv_detailaddress.setText(json.getString("detail_address"));
				tv_address.setText(parseAddressJson(json
						.getString("address_json")));
				phoneNumber = json.getString("tel");
				postCode = json.getString("post_code");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;

		}
		return false;
	}

	/**
	 * Joins the names of three nested sub levels without a separator and records their ids as
	 * province, city and district; on a parse error it returns the names appended so far.
	 */
	private String parseAddressJson(String addressJson) {
		StringBuffer result = new StringBuffer();
		try {
			JSONObject json = new JSONObject(addressJson);
			result.append(json.getString("name"));
			result.append(json.getJSONObject("sub").getString("name"));
			result.append(json.getJSONObject("sub").getJSONObject("sub")
					.getString("name"));

			selectedProvinceId = json.getString("id");
			selectedCityId = json.getJSONObject("sub").getString("id");
			selectedDistrictId = json.getJSONObject("sub")
					.getJSONObject("sub").getString("id");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	private void setAddressVisable() {
		if (isChooseAddress()) {
			layout_hasaddress.setVisibility(View.VISIBLE);
			layout_noaddress.setVisibility(View.GONE);
		} else {
			layout_hasaddress.setVisibility(View.GONE);
			layout_noaddress.setVisibility(View.VISIBLE);
		}
	}

	private void setViewEvent() {
		layout_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LoginResult loginResult = (LoginResult) DataCache.getInstance()
						.get("isLogined");
				if (loginResult == null) {
					// The isNum11 value 11 travels with the user to login or address selection.
					Intent i = new Intent(CreateOrderListActivity.this,
							LoginActivity.class);
					i.putExtra("isNum11",11);
					startActivity(i);
				} else {
					Intent intent = new Intent(CreateOrderListActivity.this,
							AddressActivity.class);
					intent.putExtra("isNum11",11);
					// Request code 100 is matched in onActivityResult to reload the address.
					startActivityForResult(intent, 100);
				}

			}
		});
		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PayOrder orderInfos = new PayOrder();

				LoginResult loginResult = (LoginResult) DataCache
						.getInstance().get("isLogined");
				if (loginResult != null && loginResult.id != 0) {
					orderInfos.setUserId(String.valueOf(loginResult.id));
				} else {
					orderInfos.setUserId("0");
				}
				// The address values sent below are those set by the last setAddressVisable call;
				// this handler does not re-read the preferences, so with no saved address they are
				// null.
				ShopCart2OrderAction action = new ShopCart2OrderAction(
						SoapAction.ACTION_TYPE.ACTION_COMMON, "ShopCarOrder");

				JSONArray array = new JSONArray();
				// HashSet iteration order is unspecified, so the order of the ids in carid is not
				// fixed.
				for (Iterator<Integer> i = payIds.iterator(); i.hasNext();) {
					Integer id = i.next();
					array.put(id);
				}
				action.addJsonParam("carid", array);
				action.addJsonParam("userid", orderInfos.getUserId());
				action.addJsonParam("consignee", tv_name.getText().toString()
						.trim());
				action.addJsonParam("mobile", phoneNumber);
				action.addJsonParam("country", "0");

				action.addJsonParam("province", selectedProvinceId);
				action.addJsonParam("city", selectedCityId);
				action.addJsonParam("district", selectedDistrictId);

				action.addJsonParam("address", tv_detailaddress.getText()
						.toString().trim());
				action.addJsonParam("zipcode", postCode);
				action.addJsonParam("pay_way", "1");
				// Shipping is sent as the summed fees when the fee list has entries, otherwise as
				// "0".
				if (feeCount != null && feeCount.size() > 0) {
					action.addJsonParam("shippingfee", String.valueOf(fees));
				} else {
					action.addJsonParam("shippingfee", "0");
				}
				// The subtotal goes to the server as a float, not as the original string.
				action.addJsonParam("goodsamount",
						Float.parseFloat(countsprice));

				// The dialog also closes by itself after four seconds, whether or not a reply has
				// come.
				showProgress();
				ProtocolManager.getProtocolManager().submitAction(action);
				action.setActionListener(new SoapAction.ActionListener<ShopCart2OrderResult>() {
					@Override
					public void onError(int errorCode) {
						// Callbacks only dismiss the dialog when it is still showing.
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						Toast.makeText(CreateOrderListActivity.this,
								"请选择收货地址", Toast.LENGTH_LONG).show();

					}

					@Override
					public void onSucceed(ShopCart2OrderResult result) {

						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						new AlertDialog.Builder(CreateOrderListActivity.this)
								.setTitle(R.string.to_order_center)
								.setMessage(R.string.convert_order)
								.setPositiveButton(R.string.Ensure,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Confirming opens the order list with the isNum11
												// marker and closes this screen, so Back does not
												// return to the confirmed cart.
												Intent intent = new Intent(
														CreateOrderListActivity.this,
														MyOrdersActivity.class);
												intent.putExtra("isNum11",11);
												startActivity(intent);
												finish();

											}
										}).create().show();

					}
				});

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Any result from the address screen triggers a reload of the stored address.
		case 100:
			setAddressVisable();
			break;
		}
	}

	/**
	 * Creates the progress dialog on first use and reuses it after that. A Handler created here
	 * posts a dismiss after 4000 ms, and any exception from that dismiss is swallowed.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));

		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 4000);
	}
}
