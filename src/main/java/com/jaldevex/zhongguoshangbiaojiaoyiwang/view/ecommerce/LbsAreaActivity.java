/*
 * Two-pane city picker. It fetches an area tree through ProtocolManager and fills the left list
 * with provinces. Tapping a province that has sub-areas highlights it and fills the right list
 * with its cities. Tapping a city, or a province with no sub-areas, returns that area's id and
 * name with RESULT_OK and closes. The back button closes with no result, so the caller sees
 * RESULT_CANCELED.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.LbsAreaAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.LbsAreaResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

/**
 * 周边(LBS)页面的选择城市：左边省份，右边所选省份的城市（地区表来自 LbsAreaAction）。
 * 选中城市后把 "cityId"、"cityName" 交回给调用的页面；按返回键不交回任何城市。
 */
public class LbsAreaActivity extends Activity {

	/**
	 * Background for the highlighted province row. Every other row is painted white, so a recycled
	 * row never keeps the highlight.
	 */
	private static final int SELECTED_COLOR = Color.rgb(0xF0, 0xF0, 0xF0);

	private AreaAdapter provinceAdapter;
	private AreaAdapter cityAdapter;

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
		provinceAdapter = new AreaAdapter();
		provinceList.setAdapter(provinceAdapter);
		provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LbsAreaItem province = provinceAdapter.getItem(position);
				// A province with no sub-areas can be picked directly and ends the picker at once.
				if (province.getSub().isEmpty()) {
					selectCity(province);
				} else {
					showCities(position);
				}
			}
		});

		ListView cityList = (ListView) findViewById(R.id.lbs_city_list);
		cityAdapter = new AreaAdapter();
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCity(cityAdapter.getItem(position));
			}
		});

		loadAreas();
	}

	private void loadAreas() {
		// The dialog stays up until one of the two callbacks dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		LbsAreaAction action = new LbsAreaAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "getLbsArea");
		action.setActionListener(new SoapAction.ActionListener<LbsAreaResult>() {
			@Override
			public void onSucceed(LbsAreaResult result) {
				progressDialog.dismiss();
				// Any flag other than 1 counts as a failure. The server's msg is shown and both
				// lists stay empty.
				if (result.getFlag() != 1) {
					Util.toast(LbsAreaActivity.this, result.getMsg());
					return;
				}
				// addAll notifies the list, so the provinces redraw right away.
				provinceAdapter.addAll(result.getItems());
				// Pre-selects the first province so the right pane is not empty, but only when
				// that province has cities.
				if (!provinceAdapter.isEmpty() && !provinceAdapter.getItem(0).getSub().isEmpty()) {
					showCities(0);
				}
			}

			@Override
			public void onError(int errorCode) {
				progressDialog.dismiss();
				Util.toast(LbsAreaActivity.this, R.string.load_failed);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}

	/** 右边列出第 position 个省份的城市 */
	private void showCities(int position) {
		// The highlight index must be set before notifyDataSetChanged so that getView repaints the
		// row backgrounds.
		provinceAdapter.selectedPos = position;
		provinceAdapter.notifyDataSetChanged();
		// clear and addAll each notify the city list, so the right pane switches at once.
		cityAdapter.clear();
		cityAdapter.addAll(provinceAdapter.getItem(position).getSub());
	}

	private void selectCity(LbsAreaItem city) {
		Intent data = new Intent();
		data.putExtra("cityId", city.getId());
		data.putExtra("cityName", city.getName());
		// getId returns a String, so the caller reads cityId with getStringExtra.
		setResult(RESULT_OK, data);
		finish();
	}

	/** 地区名称的列表（文字是 LbsAreaItem.toString()，即名称）；selectedPos 处的一项加底色 */
	class AreaAdapter extends ArrayAdapter<LbsAreaItem> {
		/**
		 * -1 means no row is highlighted. The city adapter never changes it, so its rows stay
		 * white.
		 */
		int selectedPos = -1;

		AreaAdapter() {
			super(LbsAreaActivity.this, R.layout.ec_lbs_area_item, R.id.area_name);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView reuses convertView and writes toString, which is the name, into
			// area_name.
			View view = super.getView(position, convertView, parent);
			view.setBackgroundColor(position == selectedPos ? SELECTED_COLOR : Color.WHITE);
			return view;
		}
	}
}
