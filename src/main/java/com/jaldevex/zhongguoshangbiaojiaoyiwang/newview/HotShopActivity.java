/*
 * Shows a titled list of menu items handed in by the launching intent, and opens the goods catalog
 * for the item tapped. onCreate reads the "title" string and the "Sub" list, wires the back button
 * and the header, and calls init only when the list is present. init gives the same list to the
 * click handler and the adapter, so a clicked position indexes exactly the item shown in that row.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.CatalogGoodsActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class HotShopActivity extends Activity{
	private String title;
	private ArrayList<HomeItem.MenuItem> items;
	
	private ListView ls;
	private TextView tvtitle;
	private void init(){
		ls=(ListView) findViewById(R.id.hotshop_ls);
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HotShopActivity.this, CatalogGoodsActivity.class);
				// The row position is used directly as the list index, since the list view has no
				// header rows. For example, tapping the third row sends the id and title of
				// items.get(2).
				intent.putExtra("level3Id", items.get(position).getId());
				intent.putExtra("level3Name", items.get(position).getTitle());
				startActivity(intent);
			}
		});
		ls.setAdapter(new ListAdapter(items,this));
	}
	
	class ListAdapter extends BaseAdapter{
		private List<HomeItem.MenuItem> items;
		private Context context;
		public ListAdapter(List<HomeItem.MenuItem> items, Context context) {
			super();
			this.items = items;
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
			// The row id is simply the position, so it matches the index used on click.
			return position;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup parent) {
			HomeItem.MenuItem item = items.get(pos);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A new row is inflated on every call, and the passed-in v is not reused.
			View view = inflater.inflate(R.layout.ec_class_list_item, null);
			
			TextView name=(TextView) view.findViewById(R.id.name);
			name.setText(item.getTitle());

			return view;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_shop);
		
		title=getIntent().getStringExtra("title");
		// This unchecked cast is why the method carries @SuppressWarnings. If the "Sub" extra is
		// absent, items is null.
		items=(ArrayList<HomeItem.MenuItem>) getIntent().getSerializableExtra("Sub");
		findViewById(R.id.hotshop_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			   finish();
			}
		});
		
		tvtitle=(TextView) findViewById(R.id.hotshop_title);
		tvtitle.setText(title);
		
		// With no list, init is skipped, so the screen shows only the title and back button.
		if (items != null)
			init();
	}
}
