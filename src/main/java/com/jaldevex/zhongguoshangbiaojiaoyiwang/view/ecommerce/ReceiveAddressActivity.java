/*
 * Collects a delivery address and turns it into an order, depending on the "type" intent extra.
 * onCreate runs init (reads extras, binds inputs), setData (refills inputs from saved
 * preferences), setSpinnerEvent (province, city and district lists loaded from the server, each
 * pick requesting the next level) and setSubmit (validates, then either passes a PayOrder to
 * PayWayActivity or submits a cart-to-order request). The spinner listeners write the selected
 * region ids into fields that the submit handler reads. Every request shares one progress dialog
 * managed by showProgress.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.OrderDetail;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.buy.PayOrder;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.RegionAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ShopCart2OrderAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.GoodsAttrResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.RegionResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ShopCart2OrderResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Constants;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Log;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

public class ReceiveAddressActivity extends Activity {

    /**
     * The four free-text inputs. Their trimmed values are written to preferences on every submit
     * tap, before validation runs.
     */
    private EditText receiver, phone, address, zipCode;

    /**
     * Preferences file "receiveInfo", opened in setData. The submit handler edits it, so setData
     * must run before the OK button can be tapped.
     */
    private SharedPreferences sp;

    /**
     * Filled only when type is "buy", and read only by the buy branch of the submit handler.
     */
    private BussnissItem goods;

    /**
     * Region ids stay null until the matching spinner listener stores one. The submit handler
     * rejects the form while any of the three is empty.
     */
    private String selectedProvinceId ;
    private String selectedCityId ;
    private String selectedDistrictId ;

    /**
     * Routing key from the intent: "buy", "cart" or "detail". init calls equalsIgnoreCase on it,
     * so the extra must be present.
     */
    private String type;

    /**
     * Shipping-fee source from the application object. The buy branch calls getFee on it directly,
     * while the cart branch sends "0" when it is null.
     */
    private GoodsAttrResult detail;

    // The first selection event fired when a spinner's adapter is set is ignored
    private boolean isFirstProvinceSelected = false;
    /**
     * Works like the province flag, but for the city spinner. It is set once and never reset.
     */
    private boolean isFirstCitySelected = false;

    /**
     * Created lazily by showProgress. The request callbacks call isShowing on it, which relies on
     * showProgress having run before each submitAction.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Passed unchanged into the PayOrder in the buy branch.
     */
    private String goodsJson;
    
    /**
     * Cart entry ids for the cart branch. Each id is put into the "carid" JSON array of the
     * request.
     */
    private HashSet<Integer> payIds;
    
    /**
     * Used only by the buy branch. The cart request sends "0", and the detail branch uses the
     * stored order total instead.
     */
    private String goodsAmount;
    
    /**
     * Reads the intent extras and binds the input views. It must run after setContentView, because
     * the findViewById calls would otherwise return null.
     */
    private void init() {
        type = getIntent().getStringExtra("type");

        detail = WiseSiteApplication.getContext().getGoodsAttrResult();

        goodsAmount = getIntent().getStringExtra("goodsAmount");
        // Only the extras that the chosen branch later reads are loaded. A type other than "buy"
        // or "cart" leaves both goods and payIds null.
        if (type.equalsIgnoreCase("buy")) {
            goods = (BussnissItem) getIntent().getSerializableExtra("goods");
            goodsJson = getIntent().getStringExtra("goodsJson");
        } else if(type.equalsIgnoreCase("cart")){
        	// Unchecked cast: the extra is assumed to be the HashSet<Integer> the caller put under
        	// "orders".
        	payIds = (HashSet<Integer>) getIntent().getSerializableExtra("orders");
        }
        receiver = (EditText) findViewById(R.id.receiver);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address);
        zipCode = (EditText) findViewById(R.id.zipCode);
    }

    /**
     * Restores the last entered address. On a first run every key is missing, so each input gets
     * "".
     */
    private void setData() {
        sp = getSharedPreferences("receiveInfo", MODE_PRIVATE);
        String mreceiver = sp.getString("receiver", "");
        String mphone = sp.getString("phone", "");
        String maddress = sp.getString("address", "");
        String mzipCode = sp.getString("zipCode", "");
        receiver.setText(sp.getString("receiver", ""));
        phone.setText(sp.getString("phone", ""));
        address.setText(sp.getString("address", ""));
        zipCode.setText(sp.getString("zipCode", ""));
    }


    /**
     * Starts the region chain with a request of parentid 0 and type 0 for provinces. A province
     * pick requests type 1 with that province's id, and a city pick requests type 2 with the
     * city's id. A district pick only stores its id. Each level's listener is created inside the
     * previous level's success callback, so it captures that response's node list.
     */
    private void setSpinnerEvent() {
        RegionAction action = new RegionAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "PcdLink");
        action.addJsonParam("parentid", 0);
        action.addJsonParam("type", 0);

        showProgress();
        // The request is submitted before its listener is attached, and every level of the chain
        // follows this same order.
        ProtocolManager.getProtocolManager().submitAction(action);
        action.setActionListener(new SoapAction.ActionListener<RegionResult>() {

            @Override
            public void onError(int errorCode) {
                // Closes the dialog only if it is still up, since the 4-second timer in
                // showProgress may already have closed it.
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Toast.makeText(ReceiveAddressActivity.this, "连接超时", Toast.LENGTH_LONG).show();
            }


            @Override
            public void onSucceed(RegionResult result) {

                Log.d("Debug", "省份对应的id" + result);
                final ArrayList<RegionResult.RegionNode> provinces = result.getRegions();
                final ArrayList<String> names = result.getRegionNames();
                // The names list is indexed like the region list. Only the label at position 0 is
                // replaced with a prompt; its node stays, so its id is what position 0 selects.
                if (names != null && !names.isEmpty()) {
                    names.set(0, "请选择省份");
                }
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                final Spinner spinner = (Spinner) findViewById(R.id.province);
                spinner.setSelected(false);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ReceiveAddressActivity.this,
                        android.R.layout.simple_spinner_item, names);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Setting the adapter fires an initial selection, and this branch swallows
                        // that first event. Only a later pick by the user sends the city request.
                        if (!isFirstProvinceSelected) {
                            isFirstProvinceSelected = true;
                        } else {
                            // The spinner position indexes the node list directly. For example,
                            // picking position 3 makes provinces.get(3).getId() the parentid of
                            // the type-1 request.
                            selectedProvinceId = provinces.get(position).getId();
                            RegionAction action = new RegionAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
                                    "PcdLink");
                            action.addJsonParam("parentid", selectedProvinceId);
                            action.addJsonParam("type", 1);

                            showProgress();
                            ProtocolManager.getProtocolManager().submitAction(action);
                            action.setActionListener(new SoapAction.ActionListener<RegionResult>() {

                                @Override
                                public void onError(int errorCode) {
                                    // A failed city load is only logged. The progress dialog is
                                    // then closed by the timer in showProgress.
                                    Log.d("Debug", "错误" + errorCode);
                                }


                                @Override
                                public void onSucceed(RegionResult result) {
                                    final ArrayList<RegionResult.RegionNode> cities = result.getRegions();
                                    ArrayList<String> names = result.getRegionNames();
                                    if (names != null && !names.isEmpty()) {
                                        names.set(0, "请选择城市");
                                    }
                                    Spinner spinner = (Spinner) findViewById(R.id.city);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                            ReceiveAddressActivity.this, android.R.layout.simple_spinner_item,
                                            names);
                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view,
                                                                   int position, long id) {
                                            // Skips the first city event in the same way as the
                                            // province spinner, but only once for the life of the
                                            // activity, because the flag is never cleared.
                                            if (!isFirstCitySelected) {
                                                isFirstCitySelected = true;
                                            } else {
                                                selectedCityId = cities.get(position).getId();
                                                RegionAction action = new RegionAction(
                                                        SoapAction.ACTION_TYPE.ACTION_COMMON, "PcdLink");
                                                action.addJsonParam("parentid", selectedCityId);
                                                action.addJsonParam("type", 2);

                                                showProgress();
                                                ProtocolManager.getProtocolManager().submitAction(action);
                                                action.setActionListener(new SoapAction.ActionListener<RegionResult>() {

                                                    // Nothing happens on a district load failure. The
                                                    // dialog closes through the 4-second timer, and the
                                                    // district id stays unset, so the submit handler
                                                    // refuses the form.
                                                    @Override
                                                    public void onError(int errorCode) {

                                                    }


                                                    @Override
                                                    public void onSucceed(RegionResult result) {
                                                        final ArrayList<RegionResult.RegionNode> districts = result
                                                                .getRegions();
                                                        ArrayList<String> names = result.getRegionNames();
                                                        if (names != null && !names.isEmpty()) {
                                                            names.set(0, "请选择区/县");
                                                        }
                                                        Spinner spinner = (Spinner) findViewById(R.id.district);
                                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                                                ReceiveAddressActivity.this,
                                                                android.R.layout.simple_spinner_item, names);
                                                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                            @Override
                                                            public void onItemSelected(AdapterView<?> parent,
                                                                                       View view, int position, long id) {
                                                                // There is no first-event guard here, so any
                                                                // selection event, including one fired when the
                                                                // adapter is set, stores the id of the node at that
                                                                // position.
                                                                selectedDistrictId = districts
                                                                        .get(position).getId();

                                                            }


                                                            @Override
                                                            public void onNothingSelected(AdapterView<?> parent) {

                                                            }
                                                        });
                                                        spinner.setAdapter(adapter);

                                                    }
                                                });

                                            }
                                        }


                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                    // The listener is attached before the adapter, so the event
                                    // fired by setAdapter reaches it and is filtered by
                                    // isFirstCitySelected.
                                    spinner.setAdapter(adapter);
                                }
                            });
                        }

                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Prompts for a province when the spinner reports no selection.
                        Util.toast(ReceiveAddressActivity.this, "请选择您所在的省份");
                    }
                });
                // The listener is attached before the adapter for the same reason as the city
                // spinner: the initial event must hit the isFirstProvinceSelected guard.
                spinner.setAdapter(adapter);
            }
        });
    }

    /**
     * Handles the OK button. It saves the inputs, validates them in a fixed order, then branches
     * on type. The PayOrder lives in the listener so that the cart branch can read the user id set
     * just before.
     */
    private void setSubmit() {
        Button okBtn = (Button) findViewById(R.id.address_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            private PayOrder order;


            @Override
            public void onClick(View v) {

                // Prefixing "" adds nothing to an already non-null trimmed string.
                String mreceiver = "" + receiver.getText().toString().trim();
                String mphone = "" + phone.getText().toString().trim();
                String maddress = "" + address.getText().toString().trim();
                String mzipCode = "" + zipCode.getText().toString().trim();
                // Saving comes before validation, so a half-filled form is still restored by
                // setData the next time the screen opens.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("receiver", mreceiver);
                editor.putString("phone", mphone);
                editor.putString("address", maddress);
                editor.putString("zipCode", mzipCode);
                editor.commit();
                // Checks run in order, and only the first failure is shown. With both receiver and
                // phone empty, only the receiver prompt appears. The phone format check runs only
                // once every field is non-empty.
                if (Util.isEmpty(mreceiver)) {
                    Util.toast(getApplicationContext(), "请填写收货人");
                } else if (Util.isEmpty(mphone)) {
                    Util.toast(getApplicationContext(), "请填写联系人手机");
                } else if (Util.isEmpty(selectedProvinceId)) {
                    Util.toast(getApplicationContext(), "请选择要发往的省份");
                } else if (Util.isEmpty(selectedCityId)) {
                    Util.toast(getApplicationContext(), "请选择要发往的城市");
                } else if (Util.isEmpty(selectedDistrictId)) {
                    Util.toast(getApplicationContext(), "请选择要发往的区/县");
                } else if (Util.isEmpty(maddress)) {
                    Util.toast(getApplicationContext(), "请填写详细地址");
                } else if (Util.isEmpty(mzipCode)) {
                    Util.toast(getApplicationContext(), "请填写邮政编码");
                } else if (!Util.checkPhoneNumber(phone.getText().toString().trim())) {
                    Util.toast(getApplicationContext(), "手机号码格式不正确");
                } else {
                    order = new PayOrder();
                    // Takes the user id from the cached login result. It falls back to 0 when no
                    // result is cached or its id is 0.
                    LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
                    if (!(result == null || result.id == 0)) {
                        order.setUserId("" + result.id);
                    } else {
                        order.setUserId("" + 0);
                    }
                    // The buy flow fills every address and goods field into the order and hands it
                    // to PayWayActivity without contacting the server from this screen.
                    if (type.equalsIgnoreCase("buy")) {
                        order.setAccountID(Constants.INDUSTRY_ID + "");
                        order.setShopId("" + goods.shopId);
                        order.setShopPhone(goods.phone);
                        order.setTitle(goods.title);
                        order.setReceiver(receiver.getText().toString().trim());
                        order.setPhone(phone.getText().toString().trim());
                        order.setCountry("0");
                        order.setProvince(selectedProvinceId);
                        order.setCity(selectedCityId);
                        order.setDistrict(selectedDistrictId);
                        order.setAddress(address.getText().toString().trim());
                        order.setZipCode(zipCode.getText().toString().trim());
                        // The payment way is fixed to "1" here and in the cart request.
                        order.setPayWay("1");
                        order.setShippingFee(detail.getFee());
                        order.setGoodsAmount(goodsAmount);
                        order.setGoodsJson(goodsJson);
                        JSONArray goodsArray = new JSONArray();
                        goodsArray.put(order.toJson());
                        // The whole PayOrder travels as a Serializable extra, with type "buy" so
                        // the next screen knows its origin.
                        Intent intent = new Intent(ReceiveAddressActivity.this, PayWayActivity.class);
                        intent.putExtra("type", "buy");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", order);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if(type.equalsIgnoreCase("cart")){

                        // The cart flow turns the selected cart entries into an order on the
                        // server, using the entered address. For example, payIds {4, 9} is sent as
                        // "carid": [4,9] in set iteration order.
                        ShopCart2OrderAction action = new ShopCart2OrderAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
                                "ShopCarOrder");
                        JSONArray array = new JSONArray();
                        for(Integer orderId : payIds){
                        	array.put(orderId);
                        }
                        action.addJsonParam("carid", array);
                        // This reads the user id just set on the order above, so logged-out users
                        // are sent as "0".
                        action.addJsonParam("userid", order.getUserId());
                        action.addJsonParam("consignee", mreceiver);// 收货人
                        action.addJsonParam("mobile", mphone);// 手机
                        action.addJsonParam("country", "0");// 国家
                        action.addJsonParam("province", selectedProvinceId);// 省份
                        action.addJsonParam("city", selectedCityId);// 城市
                        action.addJsonParam("district", selectedDistrictId);// 区/县
                        action.addJsonParam("address", maddress);// 详细地址
                        action.addJsonParam("zipcode", mzipCode);// 邮编
                        action.addJsonParam("pay_way", "1");// 付款方式
                        if (detail != null)
                            action.addJsonParam("shippingfee", detail.getFee()); // 运费
                        else {
                            action.addJsonParam("shippingfee", "0");
                        }
                        // The goods amount is always "0" in this request, whatever was passed in
                        // goodsAmount.
                        action.addJsonParam("goodsamount", "0"); // 商品总金额
                        showProgress();
                        ProtocolManager.getProtocolManager().submitAction(action);
                        action.setActionListener(new SoapAction.ActionListener<ShopCart2OrderResult>() {
                            @Override
                            public void onError(int errorCode) {
                            	// Reuses the same conditional dismiss as the province request,
                            	// then shows the connection-timeout string.
                            	if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                                Toast.makeText(ReceiveAddressActivity.this, R.string.connection_timeout,
                                        Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSucceed(ShopCart2OrderResult result) {
                            	if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                            	// On success, a confirmation dialog is shown. Only its positive
                            	// button opens MyOrdersActivity and finishes this screen;
                            	// otherwise the user stays here.
                            	new AlertDialog.Builder(ReceiveAddressActivity.this)
                                .setTitle(R.string.to_order_center)
                                .setMessage(R.string.convert_order)
                                .setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
                                	@Override
                                	public void onClick(DialogInterface dialog, int which) {
                                		Intent intent = new Intent(ReceiveAddressActivity.this, MyOrdersActivity.class);
                                		startActivity(intent);
                                		finish();
                                	}
                                }).create().show();
                            }
                        });
                    	
                    }
                    
                    else if (type.equalsIgnoreCase("detail")) {
                        // The detail flow reuses a stored OrderDetail from the intent. The
                        // forwarded order carries the user id plus that order's total, shop id and
                        // title.
                        OrderDetail orderDetail = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
                        order.setGoodsAmount(orderDetail.getOrderTotal());
                        order.setShopId(orderDetail.getShopId());
                        order.setTitle(orderDetail.getTitle());
                        Intent intent = new Intent(ReceiveAddressActivity.this, PayWayActivity.class);
                        // It is forwarded with type "order", not "detail", which is the key
                        // PayWayActivity receives for this flow.
                        intent.putExtra("type", "order");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", order);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

	/**
	 * The order of calls is required. The layout must be set before init binds views, and setData
	 * must open the preferences before setSubmit's handler can use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_receive_address);
		init();
		setData();
		setSpinnerEvent();
		setSubmit();
		TextView titleTx = (TextView)findViewById(R.id.ec_title);
		titleTx.setText(R.string.receive_title);
		ImageButton backBtn = (ImageButton)findViewById(R.id.ec_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Shows the single shared dialog, creating it on first use. Each call also schedules a dismiss
	 * four seconds later. If it is called at 0 s and again at 3 s, the first timer still closes
	 * the dialog at 4 s, even though the second request started only a second earlier.
	 */
	protected void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        // A new Handler binds to the calling thread's looper, so the delayed dismiss runs on the
        // thread that asked for the dialog.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any exception from dismiss is swallowed, for example when the dialog's
                    // window is no longer attached after the activity finished.
                    mProgressDialog.dismiss();
                } catch (Exception exception) {
                }
            }
        }, 1000 * 4);
    }
	
}
