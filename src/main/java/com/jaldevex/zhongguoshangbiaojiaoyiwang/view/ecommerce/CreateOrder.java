/*
 * Shows the confirmation screen for buying a single item. The item, quantity and shipping fee
 * arrive as intent extras, and initViews computes the total once. The delivery address is read
 * from a JSON entry in private SharedPreferences. onCreate must bind the views before initViews
 * fills them, and initViews must set goods before getPayAccountForShop reads its shopId. That
 * request stores the server's msg integer in ordermsg, which the buy button later forwards with a
 * PayOrder built from the current address fields when it opens PayWayActivity.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.OrderListaApadter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends Activity {
	private RelativeLayout layout_address, layout_hasaddress, layout_noaddress;
	private TextView tv_name, tv_address, tv_detailaddress, tv_postprice,
			tv_countsprice;
	private ListView lv_orderlist;
	private Button btn_buy;
	private BussnissItem goods;
	private ImageView imv_add;
	private ImageButton imgbtn_back;
	/**
	 * Name of the private preferences file that isChooseAddress reads; the chosen address is kept
	 * there under the key addressinfo as a JSON string.
	 */
	private final String CHOICEADDRESSFILE = "addressChoice";
	/**
	 * Raw shipping-fee extra, kept as text so it can be shown and sent unchanged; exp holds the
	 * same value parsed to a float for arithmetic.
	 */
	private String fee;
	/**
	 * Item price times quantity, without shipping; set once in initViews.
	 */
	private float goodsAmount = 0;
	private String goodsJson;
	private ArrayList<BussnissItem> goodsList;
	private String selectedProvinceId, selectedCityId, selectedDistrictId;
	private String phoneNumber, postCode;

	/**
	 * Stays 0 until getPayAccountForShop succeeds, so a buy tap made before the reply (or after an
	 * error) forwards 0.
	 */
	private Integer ordermsg = 0;
	private float exp = 0;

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
		TextView ec_title=(TextView)findViewById(R.id.ec_title);
		ec_title.setText("生成订单");
	}

	/**
	 * Asks the server about the shop's pay account and keeps the integer under the reply's msg
	 * key; errors are ignored and leave ordermsg unchanged.
	 */
	private void getPayAccountForShop() {
		final SoapAction<Integer> action = new SoapAction<Integer>(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "getPayAccountForShop") {
			@Override
			public Integer parseJson(String json) throws Exception {
				JSONObject jsonObj = new JSONObject(json);
				return jsonObj.getInt("msg");
			}
		};
		// Depends on goods, which initViews has already read from the intent.
		action.addJsonParam("companyid", String.valueOf(goods.shopId));
		action.setActionListener(new SoapAction.ActionListener<Integer>() {

			@Override
			public void onError(int errorCode) {

			}

			@Override
			public void onSucceed(Integer result) {
				ordermsg = result;

			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createorder);
		// The views must be bound before initViews writes to them, and goods must be set before
		// getPayAccountForShop runs.
		findViews();
		initViews();
		setViewEvent();
		getPayAccountForShop();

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
		Intent intent = getIntent();
		// The goods, fee and counts extras are required: fee and counts are parsed as numbers
		// below, so a missing or non-numeric value throws here.
		fee = intent.getStringExtra("fee");

		goodsList = new ArrayList<BussnissItem>();
		goods = (BussnissItem) intent.getSerializableExtra("goods");
		goodsJson = intent.getStringExtra("goodsJson");

		goodsList.clear();
		goodsList.add(goods);
		tv_postprice.setText(fee);
		int counts = Integer.parseInt(intent.getStringExtra("counts"));
		float price = Float.valueOf(goods.price);
		exp = Float.valueOf(intent.getStringExtra("fee"));
		// For example, price "12.5", counts "2" and fee "10" give goodsAmount 25.0 and a displayed
		// total of 35.0.
		goodsAmount = price * counts;
		tv_countsprice.setText((goodsAmount + exp) + "");

		OrderListaApadter adapter = new OrderListaApadter(this, goodsList);
		adapter.setCounts(counts);
		lv_orderlist.setAdapter(adapter);
		// Runs after the list is filled so the address block shows the stored address as soon as
		// the screen opens.
		setAddressVisable();
	}

	/**
	 * Returns true for any non-empty stored entry. As a side effect it fills the name and address
	 * views and sets phoneNumber, postCode and, through parseAddressJson, the three region ids. If
	 * a key is missing, the exception is caught: the fields set before that key keep their values,
	 * and the method still returns true.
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
	 * Expects three levels nested under sub, each with name and id. It joins the three names
	 * without a separator and stores the ids as province, city and district. For example
	 * {name:A,id:1,sub:{name:B,id:2,sub:{name:C,id:3}}} gives "ABC" with ids 1, 2 and 3. On a
	 * parse error it returns whatever names it has appended so far.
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
				// Login state is whatever the shared cache holds under isLogined; a null entry
				// sends the user to LoginActivity.
				LoginResult loginResult = (LoginResult) DataCache.getInstance()
						.get("isLogined");
				if (loginResult == null) {
					Intent i = new Intent(CreateOrder.this,
							LoginActivity.class);
					startActivity(i);
				} else {
					Intent intent = new Intent(CreateOrder.this,
							AddressActivity.class);
					// Request code 100 is the one onActivityResult checks before re-reading the
					// address.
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

				// Reading the preferences again here refreshes the phone, post code and region
				// ids, in case the address changed since the screen opened.
				if (isChooseAddress()) {
					PayOrder orderInfos = new PayOrder();

					LoginResult loginResult = (LoginResult) DataCache
							.getInstance().get("isLogined");
					// A missing login, or one with id 0, is sent as user id "0".
					if (loginResult != null && loginResult.id != 0) {
						orderInfos.setUserId(String.valueOf(loginResult.id));
					} else {
						orderInfos.setUserId("0");
					}
					orderInfos.setAccountID(Constants.INDUSTRY_ID + "");
					orderInfos.setShopId(String.valueOf(goods.shopId));
					orderInfos.setShopPhone(goods.phone);

					orderInfos.setTitle(goods.title);
					orderInfos.setReceiver(tv_name.getText().toString().trim());
					orderInfos.setPhone(phoneNumber);
					orderInfos.setCountry("0");
					orderInfos.setProvince(selectedProvinceId);
					orderInfos.setCity(selectedCityId);
					orderInfos.setDistrict(selectedDistrictId);
					orderInfos.setAddress(tv_detailaddress.getText().toString()
							.trim());
					orderInfos.setZipCode(postCode);
					orderInfos.setPayWay("1");
					orderInfos.setShippingFee(fee);
					orderInfos.setGoodsAmount(String.valueOf(goodsAmount));
					orderInfos.setGoodsJson(goodsJson);
					// The order total is the same figure as tv_countsprice: goodsAmount plus the
					// numeric fee.
					orderInfos.setOrderTotal((goodsAmount + exp) + "");

					JSONArray array = new JSONArray();
					array.put(orderInfos.toJson());
					Intent intent = new Intent(CreateOrder.this,
							PayWayActivity.class);
					intent.putExtra("type", "buy");
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", orderInfos);
					// Forwards the pay-account value from getPayAccountForShop, which is 0 if no
					// reply has arrived yet.
					bundle.putInt("ordermsg", ordermsg);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Toast.makeText(CreateOrder.this, "请选择收货地址", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// The address view is refreshed whatever the resultCode, because the stored preference is
		// the source of truth.
		case 100:
			setAddressVisable();
			break;
		}
	}
}
