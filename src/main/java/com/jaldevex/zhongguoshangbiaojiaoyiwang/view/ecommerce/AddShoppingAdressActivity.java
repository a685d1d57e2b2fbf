/*
 * Collects a shipping address and sends it to the server, either as a new address or as an edit of
 * one passed in through the launching Intent. The province/city/district tree is read from a
 * SharedPreferences cache. When the cache is empty it comes from a "getChinaArea" request, and the
 * reply is cached. parseAddressInfo turns the tree into the province list and posts
 * UPDATE_SPINNER, so that updateSpinner builds three cascading spinners. Each spinner's selection
 * listener fills the next spinner and writes into three linked JSONObjects, so the province object
 * holds the city object, which holds the district object. On save, that nested JSON is serialized
 * as the address and submitted through ShoppingAddressTask, whose reply reaches handler to close
 * the screen or show the reason.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.CityObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.ProvinceObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.object.RegionalObject;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.RequestAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LoginResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.task.ShoppingAddressTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.DataCache;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址
 * 
 */
public class AddShoppingAdressActivity extends Activity {

	/**
	 * Message code for UIhandler. SAVE_SUCESS has the same value 100, but the two codes are
	 * dispatched by separate handlers, so they do not collide.
	 */
	private final int UPDATE_SPINNER = 100;

	// 存储省市地址的文件
	private final String ADDRESSFILE = "addressfile";

	private EditText et_adress, et_userName, et_phoneNumber, et_postcode;

	// 判断是否是修改地址
	private boolean isUpdate = false;

	// 从详细地址更新过来的id
	private String addressid;
	/**
	 * UI
	 */
	private Spinner spinner_province, spinner_city, spinner_regional;

	private Button imv_save;

	private ImageButton imgbtn_back;

	// 选中的省份
	private String province;
	// 当前省份下的市区
	private ArrayList<CityObject> cityList;
	// 当前市区下的区域
	private ArrayList<RegionalObject> reigonalList;
	// 存储选中的省份信息
	private JSONObject receiveProvinceAddress;
	// 存储选中的省份下面的市区
	private JSONObject receiveCityAddress;
	// 存储选中的省份下面的市区下面的区域
	private JSONObject receiveRegionalAddress;
	// 存储省市信息的json数组
	private JSONArray adressArray;
	// 保存所有省份信息
	private ArrayList<ProvinceObject> provinceList;
	// 添加收货地址的Action
	private final String addAddressActionStr = "setShoppingAddress";

	// 更新收货地址的Action
	private final String updateAddressActionStr = "updateShoppingAddress";

	/**
	 * Created on the first area request and reused afterwards; it stays null when the area data
	 * came from the cache.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Fetches the area tree from the server while a loading dialog is shown. On error only the
	 * dialog is dismissed, so the spinners stay empty and receiveProvinceAddress stays null, and
	 * saveAddress then stops with the load-failure toast.
	 */
	private void RequsetAddressChoose() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, (CharSequence) getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		RequestAction requestAction = new RequestAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getChinaArea");

		requestAction.setActionListener(new SoapAction.ActionListener<String>() {

			@Override
			public void onError(int errorCode) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onSucceed(String result) {
				// 存储省市地址
				getSharedPreferences(ADDRESSFILE, Context.MODE_PRIVATE).edit().putString("addressinfo", result)
						.commit();
				// The raw reply is cached just above, before parsing. If it does not parse,
				// parseAddressInfo removes it again, so the next visit requests it afresh.
				parseAddressInfo(result);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
		ProtocolManager.getProtocolManager().submitAction(requestAction);
	}

	/**
	 * Turns the save reply into a message for handler. The exact string "ok" counts as success,
	 * and any other reply string is shown as the failure reason; an error code becomes a failure
	 * with a fixed text.
	 */
	private SoapAction.ActionListener<String> saveAddressActionListener = new SoapAction.ActionListener<String>() {
		@Override
		public void onError(int errorCode) {
			Message msg = Message.obtain();
			msg.what = SAVE_FAILE;
			msg.obj = "保存失败";
			handler.sendMessage(msg);
		}

		@Override
		public void onSucceed(String obj) {
			// 已经保存成功
			if (obj.equals("ok")) {
				Message msg = Message.obtain();
				msg.what = SAVE_SUCESS;
				msg.obj = "保存成功";
				handler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = SAVE_FAILE;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Must run before initViews and setViewEvent, which use the fields bound here; the save button
	 * is the view with id btn_buy.
	 */
	private void findViews() {
		imv_save = (Button) findViewById(R.id.btn_buy);
		et_adress = (EditText) findViewById(R.id.receiver_address);
		et_userName = (EditText) findViewById(R.id.receiver_name);
		et_phoneNumber = (EditText) findViewById(R.id.receiver_phonenumber);
		et_postcode = (EditText) findViewById(R.id.receiver_postcode);
		spinner_province = (Spinner) findViewById(R.id.spinner_province);
		spinner_city = (Spinner) findViewById(R.id.spinner_city);
		spinner_regional = (Spinner) findViewById(R.id.spinner_district);
		imgbtn_back = (ImageButton) findViewById(R.id.ec_back);

		((TextView) findViewById(R.id.ec_title)).setText("新增收货信息");
	}

	/***
	 * 通过省份得到省份下面的市区信息
	 */
	private ArrayList<CityObject> getCityByProvince(JSONArray array, String province) {

		// Collects every city under each top-level entry whose "name" equals the given province,
		// copying that province's id into each city. No match gives an empty list; a JSONException
		// stops the scan and returns whatever was gathered so far.
		ArrayList<CityObject> cityList = new ArrayList<CityObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				// 找到匹配的省份
				if (province.equals(array.getJSONObject(i).getString("name"))) {
					JSONArray city = array.getJSONObject(i).getJSONArray("sub");
					for (int j = 0; j < city.length(); j++) {
						CityObject cityObject = new CityObject();
						cityObject.setCity_id(city.getJSONObject(j).getString("id"));
						cityObject.setCity_text(city.getJSONObject(j).getString("name"));
						cityObject.setProvince_id(array.getJSONObject(i).getString("id"));
						cityList.add(cityObject);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityList;

	}

	/***
	 * 通过省份和市区得到区域信息
	 */
	private ArrayList<RegionalObject> getRegionalByProvince(JSONArray array, String proviceName, String cityName) {

		// Matches the province name, then the city name, and returns the districts listed in that
		// city's "sub" array, each tagged with the city id. A city without a "sub" key yields an
		// empty list, so the district spinner is left empty rather than failing.
		ArrayList<RegionalObject> cityList = new ArrayList<RegionalObject>();
		try {
			for (int i = 0; i < array.length(); i++) {
				// 找到匹配的省份
				if (proviceName.equals(array.getJSONObject(i).getString("name"))) {

					// 找到匹配的城市
					JSONArray city = array.getJSONObject(i).getJSONArray("sub");
					for (int j = 0; j < city.length(); j++) {

						if (cityName.equals(city.getJSONObject(j).getString("name"))) {

							if (city.getJSONObject(j).has("sub")) {
								JSONArray regions = city.getJSONObject(j).getJSONArray("sub");

								for (int k = 0; k < regions.length(); k++) {
									RegionalObject regional = new RegionalObject();
									regional.setCity_id(city.getJSONObject(j).getString("id"));
									regional.setRegional_id(regions.getJSONObject(k).getString("id"));
									regional.setRegional_text(regions.getJSONObject(k).getString("name"));
									cityList.add(regional);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityList;

	}

	/**
	 * An empty string means no cached area data and triggers the network request; otherwise the
	 * cached JSON is parsed directly.
	 */
	private void initAddressInfo() {
		String addressInfo = getSharedPreferences(ADDRESSFILE, Context.MODE_PRIVATE).getString("addressinfo", "");
		if (addressInfo.equals("")) {
			RequsetAddressChoose();
		} else {
			parseAddressInfo(addressInfo);
		}
	}

	/**
	 * Reads the edit flag and address id from the Intent. In edit mode the four text fields are
	 * pre-filled from extras, while the spinner choices are matched later against the
	 * selectproince, selectcity and selectregional extras.
	 */
	private void initViews() {
		findViewById(R.id.title_share).setVisibility(View.GONE);
		findViewById(R.id.title_comment).setVisibility(View.GONE);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		findViewById(R.id.title_collect).setVisibility(View.GONE);

		Intent intent = getIntent();
		isUpdate = intent.getBooleanExtra("isupdate", false);
		addressid = intent.getStringExtra("addressId");
		if (isUpdate) {
			et_adress.setText(intent.getStringExtra("addressdetail"));
			et_userName.setText(intent.getStringExtra("name"));
			et_phoneNumber.setText(intent.getStringExtra("phonenumber"));
			et_postcode.setText(intent.getStringExtra("postcode"));
		}
	}

	/**
	 * Rebuilds provinceList from the top-level array and keeps adressArray for the later city and
	 * district lookups. Spinner setup is not done here but is posted as UPDATE_SPINNER to
	 * UIhandler, which runs it on that handler's thread.
	 */
	private void parseAddressInfo(String result) {
		try {
			adressArray = new JSONArray(result);
			provinceList = new ArrayList<ProvinceObject>();
			for (int i = 0; i < adressArray.length(); i++) {
				ProvinceObject provinceObject = new ProvinceObject();
				provinceObject.setProvince_id(adressArray.getJSONObject(i).getString("id"));
				provinceObject.setProvince_text(adressArray.getJSONObject(i).getString("name"));
				provinceList.add(provinceObject);
			}
			UIhandler.sendEmptyMessage(UPDATE_SPINNER);
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that does not parse is dropped from the cache, so it is not parsed again on
			// the next launch.
			getSharedPreferences(ADDRESSFILE, Context.MODE_PRIVATE).edit().remove("addressinfo").commit();
		}
	}

	/**
	 * The checks run in this order. With no login result in DataCache, the user is sent to
	 * LoginActivity and this screen closes. An invalid phone number or unloaded area data stops
	 * with a toast, and nothing is sent. saveType selects the server action, setShoppingAddress or
	 * updateShoppingAddress.
	 */
	private void saveAddress(String saveType) {

		LoginResult loginResult = ((LoginResult) DataCache.getInstance().get("isLogined"));
		// 没有登录,跳转登录
		if (loginResult == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		String phoneNumber = et_phoneNumber.getText().toString().trim();
		if (!Util.checkPhoneNumber(phoneNumber)) {
			Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
			return;
		}

		if (receiveProvinceAddress == null) {
			Toast.makeText(this, "地址信息加载失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// The address sent is the whole nested selection, for example
		// {"name":"P","id":"1","sub":{"name":"C","id":"11","sub":{"name":"D","id":"111"}}},
		// serialized at the moment of saving.
		String province = receiveProvinceAddress.toString();
		String detailAddress = et_adress.getText().toString();
		String userName = et_userName.getText().toString();
		String phone = et_phoneNumber.getText().toString();
		String postCode = et_postcode.getText().toString();
		ShoppingAddressTask shoppingAddressTask = new ShoppingAddressTask(AddShoppingAdressActivity.this,
				saveAddressActionListener, saveType);

		// loginResult.id is sent as the person id; in edit mode addressid tells the server which
		// address to replace.
		shoppingAddressTask.setPersonId(String.valueOf(loginResult.id));
		shoppingAddressTask.setDetailAddress(detailAddress);
		shoppingAddressTask.setAddress(province);
		shoppingAddressTask.setId(addressid);
		shoppingAddressTask.setUserName(userName);
		shoppingAddressTask.setPhoneNumber(phone);
		shoppingAddressTask.setPostCode(postCode);
		shoppingAddressTask.execute("");
	}

	/**
	 * These three setters wrap put so that a JSONException is printed and otherwise ignored,
	 * leaving the object as it was for that key.
	 */
	private void setJsonCityAddress(String key, Object value) {
		try {
			receiveCityAddress.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setJsonProvinceAddress(String key, Object value) {
		try {
			receiveProvinceAddress.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setJsonReigonalAddress(String key, Object value) {
		try {
			receiveRegionalAddress.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * In edit mode the same button sends updateShoppingAddress instead of setShoppingAddress. The
	 * back button closes the activity without setting a result.
	 */
	private void setViewEvent() {
		imv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUpdate) {
					saveAddress(updateAddressActionStr);
				} else {
					saveAddress(addAddressActionStr);
				}

			}
		});

		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddShoppingAdressActivity.this.finish();
			}
		});
	}

	/***
	 * 更新市区的Spinner
	 */
	private void updateCitySpinner(int position) {
		// Refills the city spinner for the province at position and stores that province's name in
		// the province field, which updateRegionalSpinner and the province listener read
		// afterwards. In edit mode the city whose name equals the selectcity extra is preselected;
		// with no match index 0 is kept.
		int selectPosition = 0;
		cityList = getCityByProvince(adressArray, provinceList.get(position).getProvince_text());
		province = provinceList.get(position).getProvince_text();
		ArrayList<String> arrayList = new ArrayList<String>();
		for (int i = 0; i < cityList.size(); i++) {
			arrayList.add(cityList.get(i).getCity_text());
			if (cityList.get(i).getCity_text().equals(getIntent().getStringExtra("selectcity"))) {
				selectPosition = i;
			}

		}
		ArrayAdapter arrayAdapter = new ArrayAdapter<String>(AddShoppingAdressActivity.this,
				android.R.layout.simple_spinner_item, arrayList);
		spinner_city.setAdapter(arrayAdapter);
		if (isUpdate) {
			spinner_city.setSelection(selectPosition);
		}
	}

	/***
	 * 更新省份的Spinner
	 */
	private void updateProvinceSpinner() {
		// Lists every province. In edit mode the one named by the selectproince extra is selected,
		// or index 0 if none matches. The spinner's reported selection then starts the city and
		// district cascade through the listeners.
		ArrayList<String> arrayList = new ArrayList<String>();
		int selectPosition = 0;
		for (int i = 0; i < provinceList.size(); i++) {
			arrayList.add(provinceList.get(i).getProvince_text());
			if (provinceList.get(i).getProvince_text().equals(getIntent().getStringExtra("selectproince"))) {

				selectPosition = i;
			}
		}
		ArrayAdapter arrayAdapter = new ArrayAdapter<String>(AddShoppingAdressActivity.this,
				android.R.layout.simple_spinner_item, arrayList);
		spinner_province.setAdapter(arrayAdapter);
		if (isUpdate) {
			spinner_province.setSelection(selectPosition);
		}
	}

	/***
	 * 更新地区Spinner
	 */
	private void updateRegionalSpinner(int position) {
		ArrayList<String> arrayList = new ArrayList<String>();
		// Relies on province and cityList having been set by updateCitySpinner for the current
		// province, so it can only follow a city refill.
		reigonalList = getRegionalByProvince(adressArray, province, cityList.get(position).getCity_text());

		int selectPosition = 0;
		for (int i = 0; i < reigonalList.size(); i++) {
			arrayList.add(reigonalList.get(i).getRegional_text());
			if (reigonalList.get(i).getRegional_text().equals(getIntent().getStringExtra("selectregional"))) {
				selectPosition = i;
			}
		}
		ArrayAdapter arrayAdapter = new ArrayAdapter<String>(AddShoppingAdressActivity.this,
				android.R.layout.simple_spinner_item, arrayList);
		spinner_regional.setAdapter(arrayAdapter);
		// As with the other spinners, preselection from the selectregional extra applies only in
		// edit mode.
		if (isUpdate) {
			spinner_regional.setSelection(selectPosition);
		}
	}

	/***
	 * 刷新Spinner控件
	 */
	private void updateSpinner() {

		// New JSON objects are created on each rebuild, so no choice from an earlier parse
		// survives; the listeners below fill them as selections happen.
		receiveProvinceAddress = new JSONObject();
		receiveCityAddress = new JSONObject();
		receiveRegionalAddress = new JSONObject();
		updateProvinceSpinner();
		spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// updateCitySpinner must run first, because it sets the province field that is
				// written as the name just below.
				updateCitySpinner(position);
				setJsonProvinceAddress("name", province);
				setJsonProvinceAddress("id", provinceList.get(position).getProvince_id());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateRegionalSpinner(position);
				setJsonCityAddress("name", cityList.get(position).getCity_text());
				setJsonCityAddress("id", cityList.get(position).getCity_id());
				// The previous city's district is removed so that, until the district listener
				// fires, the province object does not carry a district from another city; the same
				// city object is then linked under the province again.
				receiveCityAddress.remove("sub");
				setJsonProvinceAddress("sub", receiveCityAddress);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_regional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				setJsonReigonalAddress("name", reigonalList.get(position).getRegional_text());
				setJsonReigonalAddress("id", reigonalList.get(position).getRegional_id());
				// Because the same three objects are reused, linking the district into the city
				// and the city into the province keeps the nested tree current for saveAddress.
				setJsonCityAddress("sub", receiveRegionalAddress);
				setJsonProvinceAddress("sub", receiveCityAddress);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Handles only UPDATE_SPINNER. Since it is built without a Looper argument, it runs on the
	 * looper of the thread that constructs the activity.
	 */
	Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_SPINNER:
				updateSpinner();
				break;
			}
		}
	};

	// 保存成功
	private final int SAVE_SUCESS = 100;
	// 保存失败
	private final int SAVE_FAILE = 101;

	/**
	 * On success it returns result code 1 with no data and closes the screen. On failure it shows
	 * the reason and keeps the form open for another try.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case SAVE_SUCESS:
				Toast.makeText(AddShoppingAdressActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				setResult(1, null);
				AddShoppingAdressActivity.this.finish();
				break;

			case SAVE_FAILE:
				Toast.makeText(AddShoppingAdressActivity.this, "保存失败：" + msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};

	/**
	 * Views are bound, filled from the Intent and wired to listeners before the area data is
	 * loaded, because the parse step needs the spinners to exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);

		findViews();
		initViews();
		setViewEvent();
		initAddressInfo();

	}
}
