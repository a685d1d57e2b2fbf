package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LbsAreaAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsAreaResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;

/**
 * 周边(LBS)页面的选择城市：左边省份，右边所选省份的城市（地区表来自 LbsAreaAction）。
 * 选中城市后把 "cityId"、"cityName" 交回给调用的页面；按返回键不交回任何城市。
 */
public class LbsAreaActivity extends Activity {

	private static final int SELECTED_COLOR = Color.rgb(0xF0, 0xF0, 0xF0);

	private ArrayList<LbsAreaItem> provinces = new ArrayList<LbsAreaItem>();
	private ArrayList<LbsAreaItem> cities = new ArrayList<LbsAreaItem>();
	private AreaAdapter provinceAdapter;
	private AreaAdapter cityAdapter;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_lbs_area);

		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ListView provinceList = (ListView) findViewById(R.id.lbs_province_list);
		provinceAdapter = new AreaAdapter(provinces);
		provinceList.setAdapter(provinceAdapter);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LbsAreaItem province = provinces.get(position);
				if (province.getSub().isEmpty()) {
					selectCity(province);
				} else {
					showCities(position);
				}
			}
		});

		ListView cityList = (ListView) findViewById(R.id.lbs_city_list);
		cityAdapter = new AreaAdapter(cities);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(cities.get(position));
			}
		});

		loadAreas();
	}

	private void loadAreas() {
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		LbsAreaAction action = new LbsAreaAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getLbsArea");
		action.setActionListener(new SoapAction.ActionListener<LbsAreaResult>() {
			@Override
			public void onSucceed(LbsAreaResult result) {
				mProgressDialog.dismiss();
				if (result.getFlag() != 1) {
					Util.toast(LbsAreaActivity.this, result.getMsg());
					return;
				}
				provinces.clear();
				provinces.addAll(result.getItems());
				provinceAdapter.notifyDataSetChanged();
				if (!provinces.isEmpty() && !provinces.get(0).getSub().isEmpty()) {
					showCities(0);
				}
			}

			@Override
			public void onError(int errorCode) {
				mProgressDialog.dismiss();
				Util.toast(LbsAreaActivity.this, R.string.load_failed);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/** 右边列出第 position 个省份的城市 */
	private void showCities(int position) {
		provinceAdapter.setSelectedPos(position);
		provinceAdapter.notifyDataSetChanged();
		cities.clear();
		cities.addAll(provinces.get(position).getSub());
		cityAdapter.notifyDataSetChanged();
	}

	private void selectCity(LbsAreaItem city) {
		Intent data = new Intent();
		data.putExtra("cityId", city.getId());
		data.putExtra("cityName", city.getName());
		setResult(RESULT_OK, data);
		finish();
	}

	class AreaAdapter extends BaseAdapter {
		private ArrayList<LbsAreaItem> items;
		private int selectedPos = -1;

		public AreaAdapter(ArrayList<LbsAreaItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(LbsAreaActivity.this).inflate(R.layout.ec_lbs_area_item, null);
			}
			((TextView) convertView.findViewById(R.id.area_name)).setText(items.get(position).getName());
			convertView.setBackgroundColor(position == selectedPos ? SELECTED_COLOR : Color.WHITE);
			return convertView;
		}

		public void setSelectedPos(int selectedPos) {
			this.selectedPos = selectedPos;
		}
	}
}
