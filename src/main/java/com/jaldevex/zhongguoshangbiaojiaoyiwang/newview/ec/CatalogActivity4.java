/*
 * Builds the category tab from the cached home result. Each first-level menu becomes a list row
 * with its icon and title, followed by a flow of its second-level titles. Every tap goes through
 * openMenu. openMenu first reports the tap with the flowcount action, then opens either the
 * product list, when the menu has no sub-menus, or the sub-category screen with the chosen
 * second-level index. The back view finishes the screen, and the person view opens
 * LoginActivity_11.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.WiseSiteApplication;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.HomeResult;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 主题11的产品分类标签页：每个一级分类一行（图标、名称），下面是它的二级分类。
 * 点二级分类进入 CatalogItemActivity4（该一级分类的二级、三级分类，选中所点的二级分类）；
 * 点一级分类：有子分类时进入 CatalogItemActivity4，没有时直接进入产品列表 CatalogGoodsActivity4。
 */
public class CatalogActivity4 extends Activity {

	/**
	 * Set in onCreate just before the adapter is attached; the adapter reads it directly on every
	 * call.
	 */
	private ArrayList<HomeItem.MenuItem> menus;

	/**
	 * One action object serves every tap, so each uploadCount replaces the values under the same
	 * parameter names instead of adding new entries. The reply's "flag" integer is parsed, but
	 * this class registers no listener for it.
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
		@Override
		protected Integer parseJson(String json) throws Exception {
			return new JSONObject(json).getInt("flag");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_index_twolevel);
		WiseSiteApplication.getContext().addActivity(this);

		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity_11.class);
				intent.putExtra("isNum11", 11);
				startActivity(intent);
			}
		});

		HomeResult home = WiseSiteApplication.getContext().getHomeResult();
		// Without a cached home result, the title and the list are never filled, and only the back
		// and person buttons work.
		if (home == null)
			return;
		((TextView) findViewById(R.id.ec_title)).setText(home.getSupplyDemand().getTitle());
		menus = home.getSupplyDemand().getMenus();
		ListView listView = (ListView) findViewById(R.id.catalog_list2);
		listView.setAdapter(new ListAdapter());
	}

	/**
	 * 打开一级分类 menu：有子分类时进入二、三级分类界面并选中第 index 个二级分类（-1 为不选），否则进入产品列表
	 */
	private void openMenu(HomeItem.MenuItem menu, int index) {
		// The count is reported before navigating, on both branches.
		uploadCount(menu.getParentId(), menu.getId(), menu.getTitle());
		Intent intent;
		if (menu.getSub().isEmpty()) {
			intent = new Intent(this, CatalogGoodsActivity4.class);
			intent.putExtra("level3Id", menu.getId());
			intent.putExtra("level3Name", menu.getTitle());
		} else {
			// The sub-menu list is wrapped as the only element of another list and sent under
			// "list". index_id carries the selected position: 2 for the third second-level title,
			// or -1 when the row itself was tapped.
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(menu.getSub());
			intent = new Intent(this, CatalogItemActivity4.class);
			intent.putExtra("index_id", index);
			intent.putParcelableArrayListExtra("list", (ArrayList) list);
		}
		startActivity(intent);
	}

	/**
	 * Sends the tapped menu's parent id, id and title, plus fixed values: phone type 1 and empty
	 * IpAddress and areaname.
	 */
	private void uploadCount(String parentId, int titleId, String titleName) {
		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", titleId);
		mCountAction.addJsonParam("TitleName", titleName);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		// The pattern uses HH, so the hour runs from 00 to 23 with no AM or PM marker.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCountAction.addJsonParam("createdate", format.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}

	/**
	 * Row adapter over menus. Positions serve as item ids.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HomeItem.MenuItem menu = menus.get(position);
			LayoutInflater inflater = LayoutInflater.from(CatalogActivity4.this);
			View view = inflater.inflate(R.layout.ic_catalog_list_item4, null);

			ImageView iconView = (ImageView) view.findViewById(R.id.icon_image2);
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(menu.getPic(), iconView));
			Util.measureSize(CatalogActivity4.this, iconView);
			((TextView) view.findViewById(R.id.title2)).setText(menu.getTitle());

			// Tapping the title or the row container passes index -1, so no second-level entry is
			// preselected.
			View.OnClickListener openListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMenu(menu, -1);
				}
			};
			view.findViewById(R.id.title2).setOnClickListener(openListener);
			view.findViewById(R.id.container2).setOnClickListener(openListener);

			// 二级分类
			FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.class_gallery);
			ArrayList<HomeItem.MenuItem> subs = menu.getSub();
			// Example: a menu with three sub-menus gets three title views, and their taps pass
			// index 0, 1 and 2 to openMenu.
			for (int i = 0; i < subs.size(); i++) {
				// Copied into a final local because the anonymous listener cannot capture the
				// changing loop variable i.
				final int index = i;
				View v = inflater.inflate(R.layout.ic_product_leves3_titl, null);
				TextView textView = (TextView) v.findViewById(R.id.pop_item_tv);
				textView.setText(subs.get(i).getTitle());
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMenu(menu, index);
					}
				});
				flowLayout.addView(v);
			}
			return view;
		}
	}
}
