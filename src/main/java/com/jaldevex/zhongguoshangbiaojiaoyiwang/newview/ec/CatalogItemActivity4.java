/*
 * Shows a two-level product category screen. The intent's "list" extra supplies the top-level
 * categories, and each one is drawn as a row with an icon, a title and a flow of chips for its
 * subcategories. Tapping a chip opens CatalogGoodsActivity4 with that subcategory's id and name.
 * Tapping a row stores a selected position in the adapter and redraws the list. When getView
 * reaches that row, it clears the selection and, if the row has no subcategories, opens the goods
 * screen for it. initView must read the extras before initListView uses items and selectedPos.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CatalogItemActivity4 extends Activity {
	private TextView ec_title;

	private ArrayList<HomeItem.MenuItem> items;
	/**
	 * Starting row selection taken from the "index_id" extra; this is separate from the adapter's
	 * own selectedPos field.
	 */
	private int selectedPos = 0;
	private ListAdapter listAdapter;

	private void initEvent() {
		findViewById(R.id.ec_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.ec_person).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity_11.class);
				intent.putExtra("isNum11", 11);
				startActivity(intent);
			}
		});
	}

	private void initListView(ArrayList<HomeItem.MenuItem> items, int selectd) {
		ListView listView = (ListView) findViewById(R.id.catalog_list2);
		listAdapter = new ListAdapter(this);
		listAdapter.setItems(items);
		listView.setAdapter(listAdapter);

		// A value of -1 means no starting selection. Any other value makes the first draw of that
		// row run selectItem, so with the default 0 a leaf first row opens the goods screen at
		// once.
		if (selectd != -1) {
			listAdapter.setSelectedPos(selectd);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter acts on this selection in getView, once notifyDataSetChanged redraws
				// the rows.
				listAdapter.setSelectedPos(position);
				listAdapter.notifyDataSetChanged();
			}
		});

	}

	private void initView() {
		ec_title = (TextView) findViewById(R.id.ec_title);
		ec_title.setText("产品分类");

		Bundle bundle = getIntent().getExtras();

		// Defaults to 0 when the extra is absent.
		selectedPos = bundle.getInt("index_id", 0);
		// The "list" extra is a list whose first element is itself the list of top-level
		// categories, hence get(0) and the raw cast.
		items = (ArrayList) bundle.getParcelableArrayList("list").get(0);

	}

	/**
	 * Called from getView once, for the row whose position matched the adapter's selection.
	 */
	private void selectItem(final HomeItem.MenuItem menuItem, View view,
			final int position) {
		// only leaf categories open the goods list
		if (menuItem.getSub() == null || menuItem.getSub().isEmpty()) {
			Intent intent = new Intent(this, CatalogGoodsActivity4.class);
			intent.putExtra("level3Id", menuItem.getId());
			intent.putExtra("level3Name", menuItem.getTitle());
			startActivity(intent);
		}
	}

	/**
	 * Adds one chip per subcategory to the row's class_gallery FlowLayout, tags each chip with its
	 * index, and makes a tap on it open the goods screen for that subcategory. getView always
	 * passes a freshly inflated row, so chips never pile up in one layout.
	 */
	private void showClasses(final HomeItem.MenuItem menuItem, View view,
			final int position) {
		ArrayList<HomeItem.MenuItem> ships = menuItem.getSub();

		FlowLayout flowLayout = (FlowLayout) view
				.findViewById(R.id.class_gallery);

		for (int i = 0; i < ships.size(); i++) {

			// Declared final so the click listener below can capture this subcategory.
			final HomeItem.MenuItem menuIte = ships.get(i);

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View v = inflater.inflate(R.layout.ic_product_leves3_titl, null);

			v.setTag(Integer.valueOf(i));

			final TextView textView = (TextView) (v
					.findViewById(R.id.pop_item_tv));
			textView.setText(menuIte.getTitle());

			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(CatalogItemActivity4.this,
							CatalogGoodsActivity4.class);
					intent.putExtra("level3Id", menuIte.getId());
					intent.putExtra("level3Name", menuIte.getTitle());
					startActivity(intent);
				}
			});

			flowLayout.addView(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ic_index_twolevel);
		initView();
		initEvent();
		initListView(items, selectedPos);

	}

	/**
	 * Each getView inflates a new row instead of reusing convertView; selectedPos is -1 while no
	 * row is selected.
	 */
	class ListAdapter extends BaseAdapter {

		private Context context;
		private List<HomeItem.MenuItem> items;
		private int selectedPos = -1;

		public ListAdapter(Context context) {
			this.context = context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final HomeItem.MenuItem item = items.get(position);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View convertView22 = inflater.inflate(
					R.layout.ic_catalog_list_item4, null);

			ImageView iconView = (ImageView) convertView22
					.findViewById(R.id.icon_image2);

			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(item.getPic(), iconView));

			Util.measureSize(inflater.getContext(), iconView);
			((TextView) convertView22.findViewById(R.id.title2)).setText(item
					.getTitle());

			showClasses(item, convertView22, position);

			// clicking the selected row again clears the selection
			convertView22.findViewById(R.id.title2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Example: with selectedPos 2, tapping row 2 sets -1 and the redraw
							// opens nothing; tapping row 4 sets 4 and the redraw runs selectItem
							// for row 4.
							if (position == selectedPos) {
								listAdapter.setSelectedPos(-1);
							} else {
								listAdapter.setSelectedPos(position);
							}
							listAdapter.notifyDataSetChanged();
						}
					});
			convertView22.findViewById(R.id.container2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (position == selectedPos) {
								listAdapter.setSelectedPos(-1);
							} else {
								listAdapter.setSelectedPos(position);
							}
							listAdapter.notifyDataSetChanged();
						}
					});

			// The selection is reset before selectItem, so later redraws of this row, from
			// scrolling or another notify, do not open the goods screen again.
			if (selectedPos == position) {
				selectedPos = -1;
				selectItem(item, convertView22, position);
			}

			return convertView22;
		}

		public void setItems(ArrayList<HomeItem.MenuItem> items) {
			this.items = items;
		}

		public void setSelectedPos(int selectedPos) {
			this.selectedPos = selectedPos;
		}

	}

}
