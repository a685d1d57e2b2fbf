/*
 * Shows shipping addresses held in a JSONArray, one row per JSON object, with name, phone, street
 * detail and a region line built from the nested address_json. Each time getView binds a row, it
 * also builds an Intent that opens AddShoppingAdressActivity in update mode with that address's
 * fields. The Intent is started for a result when the row's button is clicked, so viewContext must
 * be an Activity. parseAddressJson writes province, city and region into shared fields that the
 * same getView call then copies into the Intent, so it must run before those extras are added.
 * getAddressId returns an address's id by position.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.AddShoppingAdressActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveAddressListapadter extends BaseAdapter {
	private Context viewContext;
	private JSONArray addressJsonArray;
	private JSONObject addressJsonObject;
	/**
	 * Names from the most recent parse; every bind overwrites them, so they only hold meaning
	 * within one getView call.
	 */
	private String province, city, regioanl;

	public ReceiveAddressListapadter(Context viewContext,
			JSONArray addressJsonArray) {
		this.viewContext = viewContext;
		this.addressJsonArray = addressJsonArray;
	}

	@Override
	public int getCount() {
		return addressJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		Object addressJson = null;
		try {
			// The raw element is returned; on a JSONException, for example an index out of range,
			// the position itself is returned instead.
			addressJson = addressJsonArray.get(position);
		} catch (JSONException e) {
			addressJson = position;
			e.printStackTrace();
		}
		return addressJson;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(viewContext,
					R.layout.activity_address_item, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			viewHolder.tv_detailaddress = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address_more);
			viewHolder.imv_arrow = (Button) convertView
					.findViewById(R.id.btn_addressmanager);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			//添加地址活动的数据保存的实现，一定要处理好
			if(addressJsonArray != null){
				// The shared field is reset first; if the lookup throws, the catch skips the rest
				// of the binding for this row.
				addressJsonObject = null;
				addressJsonObject = addressJsonArray.getJSONObject(position);
			}
			
			//空值判断
			if(addressJsonObject==null||"".equals("addressJsonObject")){
				// Without an object, the row is returned exactly as inflated or recycled.
				return convertView;
			}
		
			// getString throws when a key is missing, which skips the remaining fields and the
			// click listener for this row.
			viewHolder.tv_name.setText(addressJsonObject.getString("name"));
			viewHolder.tv_phone.setText(addressJsonObject.getString("tel"));
			viewHolder.tv_detailaddress.setText(addressJsonObject
					.getString("detail_address"));
			//网络地址解析
			viewHolder.tv_address.setText(parseAddressJson(addressJsonObject
					.getString("address_json")));
			//添加内容
			final Intent intent = new Intent(viewContext,
					AddShoppingAdressActivity.class);
			intent.putExtra("isupdate", true);
			intent.putExtra("name", addressJsonObject.getString("name"));
			intent.putExtra("phonenumber",
					addressJsonObject.getString("tel"));
			intent.putExtra("addressdetail",
					addressJsonObject.getString("detail_address"));
			intent.putExtra("postcode",
					addressJsonObject.getString("post_code"));
			intent.putExtra("selectproince", province);
			intent.putExtra("selectcity", city);
			intent.putExtra("selectregional", regioanl);
			intent.putExtra("addressId",
					addressJsonObject.getString("id"));
			// Request code 100 lets the host Activity recognise the result in onActivityResult.
			viewHolder.imv_arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)viewContext).startActivityForResult(intent, 100);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	
	/**
	 * 网络地址解析
	 */
	private String parseAddressJson(String json){
		// Reads three nested levels (province, its sub as city, the city's sub as region) and
		// joins them without separators. The append runs last, so any parse error returns "",
		// while fields assigned before the error keep their new values.
		StringBuffer addressBuffer = new StringBuffer();
		JSONObject provinceJsonObject;
		try {
			provinceJsonObject = new JSONObject(json);
			province = provinceJsonObject.getString("name");
			city = provinceJsonObject.getJSONObject("sub").getString("name");
			regioanl = provinceJsonObject.getJSONObject("sub").getJSONObject("sub").getString("name");
			addressBuffer.append(province+city+regioanl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressBuffer.toString();
	}

	
	/**
	 * 获取当前地址的ID
	 */
	public String getAddressId(int position){
		// Returns "" when the array is null, the element is not an object, or it has no id
		// (optString defaults to "").
		String addressId = "";
		if(addressJsonArray != null){
			JSONObject addressObject = null;
			try {
				addressObject = addressJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (addressObject != null) {
				addressId = addressObject.optString("id");
			}
		}
		return addressId;
	}
	
	/**
	 * Views looked up once per inflated row and reused when the row is recycled.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_detailaddress;
		private TextView tv_address;
		private Button imv_arrow;
	}
}
