/*
 * Collects a delivery address and hands it on as an order. onCreate reads the launch extras in
 * init, then requests the province list. After the first callback, each province or city choice
 * requests the next level down and stores the chosen id in a shared field. The submit button
 * checks the inputs in a fixed order. Then, depending on type, it either builds a PayOrder and
 * opens PayWayActivity, or submits the cart as a "ShopCarOrder" action and goes to
 * MyOrdersActivity. One ProgressDialog is shared by every request.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;

public class ReceiveAddressActivity extends Activity {

	/**
	 * The item being bought; set only when type is "buy", and the buy branch of submit reads its
	 * shop id, phone and title.
	 */
	private BussnissItem goods;
	// 是否为第一次选择
	private boolean isFirstProvinceSelected = false;
	/**
	 * Set on the first city callback and never cleared by this class, so only the very first city
	 * callback in the activity's life is skipped.
	 */
	private boolean isFirstCitySelected = false;
	/**
	 * Taken from the application context in init; its fee becomes the shipping fee. The cart path
	 * sends "0" when it is null, but the buy path calls getFee without a check.
	 */
	private GoodsAttrResult detail;

	/**
	 * Decides which branch init and submit take: "buy", "cart" or "detail", compared
	 * case-insensitively. The launching intent must supply it, since a null value makes every
	 * equalsIgnoreCase call throw.
	 */
	private String type;

	private String goodsJson;
	/**
	 * Read for every type but copied into the order only on the buy path.
	 */
	private String goodsAmount;

	// 购物车使用
	private HashSet<Integer> payIds;
	/**
	 * Created lazily by showProgress and reused by every request and every error or success
	 * callback.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * These three ids stay null until the matching spinner reports a selection, and submit refuses
	 * to go on while any of them is empty.
	 */
	private String selectedProvinceId;
	private String selectedCityId;
	private String selectedDistrictId;

	/**
	 * onCreate calls this before wiring the spinners and submit button. The "detail" type reads
	 * its own extra only at submit time.
	 */
	private void init() {

		type = getIntent().getStringExtra("type");

		detail = WiseSiteApplication.getContext().getGoodsAttrResult();
		
		goodsAmount = getIntent().getStringExtra("goodsAmount");
		
		if (type.equalsIgnoreCase("buy")) {
			goods = (BussnissItem) getIntent().getSerializableExtra("goods");
			goodsJson = getIntent().getStringExtra("goodsJson");
		} else if (type.equalsIgnoreCase("cart")) {
			// Unchecked cast; the "orders" extra must be a HashSet of Integer cart ids, which the
			// cart branch iterates.
			payIds = (HashSet<Integer>) getIntent().getSerializableExtra(
					"orders");
		}

	}

	/**
	 * Chains three requests to "PcdLink": provinces with parent 0 and type 0, then cities with the
	 * province id and type 1, then districts with the city id and type 2. Each request is sent
	 * only from the success callback of the level above.
	 */
	private void setSpinnerEvent() {
			
		RegionAction provinceAction = new RegionAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"PcdLink");
		
		provinceAction.addJsonParam("parentid", 0);
		provinceAction.addJsonParam("type", 0);
		
		showProgress();
		ProtocolManager.getProtocolManager().submitAction(provinceAction);
		
		provinceAction.setActionListener(new SoapAction.ActionListener<RegionResult>() {

			@Override
			public void onError(int errCode) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Toast.makeText(ReceiveAddressActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSucceed(final RegionResult result) {
				// The spinner position is used as an index into this list, so the lookup relies on
				// getRegionNames returning names in the same order as getRegions.
				final ArrayList<RegionResult.RegionNode> provinces = result.getRegions();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Spinner spinner = (Spinner) findViewById(R.id.province);
				
				spinner.setSelected(false);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						ReceiveAddressActivity.this,
						android.R.layout.simple_spinner_item,
						result.getRegionNames());

				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(final AdapterView<?> parent,
							View view, final int position, long id) {
						// Android normally reports the spinner's initial position once the adapter
						// is set; that first callback is skipped so no city request goes out
						// before the user picks a province.
						if (!isFirstProvinceSelected) {
							isFirstProvinceSelected = true;
						} else {
							// For example, choosing the third entry (position 2) stores
							// provinces.get(2).getId() and requests that province's cities with
							// type 1.
							selectedProvinceId = provinces.get(position).getId();
							
							RegionAction cityAction = new RegionAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"PcdLink");
							
							cityAction.addJsonParam("parentid", selectedProvinceId);
							cityAction.addJsonParam("type", 1);
							
							showProgress();
							ProtocolManager.getProtocolManager().submitAction(cityAction);
							
							cityAction.setActionListener(new SoapAction.ActionListener<RegionResult>() {

								// Nothing is done on failure here, so the progress dialog stays up
								// until the six-second timer in showProgress closes it.
								@Override
								public void onError(int errCode) {
								}

								@Override
								public void onSucceed(RegionResult regionResult) {
									final ArrayList<RegionResult.RegionNode> cities = regionResult.getRegions();
									Spinner spinner = (Spinner) findViewById(R.id.city);
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(
											ReceiveAddressActivity.this,
											android.R.layout.simple_spinner_item, regionResult.getRegionNames());

									spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(final AdapterView<?> parent,
												View view, final int position, long id) {
											// Same skip as for provinces, using the separate city
											// flag.
											if (!isFirstCitySelected) {
												isFirstCitySelected = true;
											} else {
												selectedCityId = cities.get(position).getId();
												
												RegionAction districtAction = new RegionAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"PcdLink");
												
												districtAction.addJsonParam("parentid", selectedCityId);
												districtAction.addJsonParam("type", 2);
												
												showProgress();
												ProtocolManager.getProtocolManager().submitAction(districtAction);
												
												districtAction.setActionListener(new SoapAction.ActionListener<RegionResult>() {

													@Override
													public void onError(int errCode) {
													}

													@Override
													public void onSucceed(RegionResult districtResult) {
														final ArrayList<RegionResult.RegionNode> districts = districtResult.getRegions();
														// The district spinner has no skip flag, so every
														// callback, including the initial one, records a
														// district id.
														Spinner spinner = (Spinner) findViewById(R.id.district);
														ArrayAdapter<String> adapter = new ArrayAdapter<String>(
																ReceiveAddressActivity.this,
																android.R.layout.simple_spinner_item, districtResult.getRegionNames());

														spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

															@Override
															public void onItemSelected(final AdapterView<?> parent,
																	View view, final int position, long id) {
																selectedDistrictId = districts.get(position).getId();
															}
															
															@Override
															public void onNothingSelected(
																	AdapterView<?> parent) {
																
															}
														});

														spinner.setAdapter(adapter);
													}
												});
											}
										}
										
										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
											
										}
									});

									spinner.setAdapter(adapter);
								}
							});
						}
					}
					
					@Override
					public void onNothingSelected(
							AdapterView<?> parent) {
						// Fires only when the province spinner loses its selection entirely.
						Util.toast(ReceiveAddressActivity.this, "请选择您所在的省份");
					}
				});

				// The adapter is attached after the listener, so the initial selection callback
				// reaches the flag check above.
				spinner.setAdapter(adapter);
			}
		});

	}

	private void setSubmit() {

		((Button) findViewById(R.id.address_ok))
				.setOnClickListener(new View.OnClickListener() {

					// Rebuilt on each click that passes validation; the cart branch reads its user
					// id from here even though it sends no PayOrder.
					private PayOrder order;

					@Override
					public void onClick(View v) {

						String receiver = ((TextView) ReceiveAddressActivity.this.findViewById(R.id.receiver)).getText().toString();
						String phone = ((TextView) ReceiveAddressActivity.this.findViewById(R.id.phone)).getText().toString();
						String address = ((TextView) ReceiveAddressActivity.this.findViewById(R.id.address)).getText().toString();
						String zipCode = ((TextView) ReceiveAddressActivity.this.findViewById(R.id.zipCode)).getText().toString();

						// Fields are checked top to bottom. The first empty one gets a toast and
						// the click ends with nothing sent.
						if (Util.isEmpty(receiver)) {
							Util.toast(getApplicationContext(), "请填写收货人");
						} else if (Util.isEmpty(phone)) {
							Util.toast(getApplicationContext(), "请填写联系人手机");
						} else if (Util.isEmpty(selectedProvinceId)) {
							Util.toast(getApplicationContext(), "请选择要发往的省份");
						} else if (Util.isEmpty(selectedCityId)) {
							Util.toast(getApplicationContext(), "请选择要发往的城市");
						} else if (Util.isEmpty(selectedDistrictId)) {
							Util.toast(getApplicationContext(), "请选择要发往的区/县");
						} else if (Util.isEmpty(address)) {
							Util.toast(getApplicationContext(), "请填写详细地址");
						} else if (Util.isEmpty(zipCode)) {
							Util.toast(getApplicationContext(), "请填写邮政编码");
						} else {

							order = new PayOrder();
							
							// The cache entry "isLogined" holds the signed-in LoginResult; when it
							// is missing or its id is 0, the order goes out with user id "0".
							LoginResult user = (LoginResult) DataCache.getInstance().get("isLogined");
							
							if(user != null && user.id != 0) {
								order.setUserId(String.valueOf(user.id));
							} else {
								order.setUserId("0");
							}
							
							if (type.equalsIgnoreCase("buy")) {

								// Buy path: fills a PayOrder from the goods item, the form, the
								// selected region ids and the cached fee, then passes it as a
								// Serializable extra to PayWayActivity with type "buy".
								order.setAccountID("" + Constants.INDUSTRY_ID);
								order.setShopId(String.valueOf(goods.shopId));
								order.setShopPhone(goods.phone);
								order.setTitle(goods.title);

								order.setReceiver(receiver);
								order.setPhone(phone);
								order.setCountry("0");
								
								order.setProvince(selectedProvinceId);
								order.setCity(selectedCityId);
								order.setDistrict(selectedDistrictId);
								
								order.setAddress(address);
								order.setZipCode(zipCode);

								order.setPayWay("1");

								order.setShippingFee(detail.getFee());
								
								order.setGoodsAmount(goodsAmount);
								order.setGoodsJson(goodsJson);

								JSONArray array = new JSONArray();
								
								array.put(order.toJson());

								Intent intent = new Intent(ReceiveAddressActivity.this, PayWayActivity.class);
								intent.putExtra("type", "buy");
								Bundle data = new Bundle();
								data.putSerializable("order", order);
								intent.putExtras(data);

								startActivity(intent);
							} else if(type.equalsIgnoreCase("cart")) {
								
								ShopCart2OrderAction action = new ShopCart2OrderAction(SoapAction.ACTION_TYPE.ACTION_COMMON,"ShopCarOrder");

								JSONArray array = new JSONArray();
								
								// Each cart id is copied into a JSON array; for example, ids {3,
								// 7} become [3,7], in the HashSet's iteration order.
								for (Iterator<Integer> iterator = payIds.iterator(); iterator
										.hasNext();) {
									Integer id = (Integer) iterator.next();
									array.put(id);
								}
								
								// Cart path: sends the cart ids, user, address and region ids to
								// the "ShopCarOrder" action with pay_way "1" and goodsamount "0".
								action.addJsonParam("carid", array);
								
								action.addJsonParam("userid", order.getUserId());							
								action.addJsonParam("consignee", receiver);						
								action.addJsonParam("mobile", phone);
								action.addJsonParam("country", "0");
								
								action.addJsonParam("province", selectedProvinceId);
								action.addJsonParam("city", selectedCityId);
								action.addJsonParam("district", selectedDistrictId);
								
								action.addJsonParam("address", address);
								action.addJsonParam("zipcode", zipCode);
								
								action.addJsonParam("pay_way", "1");
								
								if(detail != null) {
									action.addJsonParam("shippingfee", detail.getFee());
								} else {
									action.addJsonParam("shippingfee", "0");
								}
								
								action.addJsonParam("goodsamount", "0");
								
								showProgress();
								ProtocolManager.getProtocolManager().submitAction(action);

								action.setActionListener(new SoapAction.ActionListener<ShopCart2OrderResult>() {

									@Override
									public void onError(int errCode) {
										if (mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
										Toast.makeText(ReceiveAddressActivity.this, "连接超时", Toast.LENGTH_LONG).show();
									}

									@Override
									public void onSucceed(ShopCart2OrderResult result) {
										if (mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
										// On success, a dialog tells the user the cart has become
										// orders. Confirming opens MyOrdersActivity and finishes
										// this screen, so Back does not return here.
										new AlertDialog.Builder(ReceiveAddressActivity.this)
												.setTitle("前往订单中心")
												.setMessage(
														"您的购物车中的商品已全部转化为订单，现在将前往“我的订单”。")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(ReceiveAddressActivity.this, MyOrdersActivity.class);		
																startActivity(intent);
																finish();
															}
														}).create().show();
									}
								});
								
							} else if(type.equalsIgnoreCase("detail")) {
								
								// Detail path: the order gets only the user id plus the total,
								// shop id and title from the intent's OrderDetail, and
								// PayWayActivity is started with type "order".
								OrderDetail item = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
								
								order.setGoodsAmount(item.getOrderTotal());
								order.setShopId(item.getShopId());
								order.setTitle(item.getTitle());
								
								Intent intent = new Intent(ReceiveAddressActivity.this, PayWayActivity.class);
								intent.putExtra("type", "order");
								Bundle data = new Bundle();
								data.putSerializable("order", order);
								intent.putExtras(data);

								startActivity(intent);
							}							
						}
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init and the setup methods, since they look up views by
		// id.
		setContentView(R.layout.receive_address);

		init();

		setSpinnerEvent();
		setSubmit();

		((ImageButton) findViewById(R.id.title_back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}
	
	/**
	 * The dialog is created on first use and re-shown later if hidden. Each call also schedules
	 * its own dismissal, so an earlier timer can close a dialog reopened by a later call. For
	 * example, a province request at 0 s and a city request at 4 s share the dialog, and the first
	 * timer closes it at 6 s.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(ReceiveAddressActivity.this, null, getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		// 6 秒后自动关闭加载框
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Any exception from dismiss, for example when the activity's window is already
				// gone, is ignored.
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {}
			}
		}, 6000);
	}
}
