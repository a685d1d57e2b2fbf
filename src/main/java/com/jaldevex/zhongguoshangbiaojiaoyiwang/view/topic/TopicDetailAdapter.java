/*
 * Backs a topic detail pager in which each TopicItem becomes one page: ordinary items show an
 * image, an "n/total" counter and text, while an item whose id is -1 becomes a "more" page. The
 * more page's button uses the Mapping supplied through setMapping to navigate, then broadcasts
 * "topic_detail_finish". mappingJump turns the mapping's type, title and key list into either a
 * broadcast or a direct activity start. setMapping has to be called before that button is pressed,
 * or the press only sends the finish broadcast.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.view.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter.ArrayListAdapter;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.TopicItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.InfoActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ShopActivity;

import java.util.ArrayList;

/**
 * 专题详情(内容)Pager
 * 
 */
public class TopicDetailAdapter extends ArrayListAdapter<TopicItem> {

	private LayoutInflater mInflater;

	/**
	 * Navigation target for the more page; it stays null until setMapping is called.
	 */
	private TopicItem.Mapping mapping;

	/**
	 * Inserted into the topic_more format string as the text of the more page.
	 */
	private String themeName;

	private Context context;

	public TopicDetailAdapter(Context context, String themeName) {
		super(context);
		
		this.context = context;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.themeName = themeName;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final TopicItem item = (TopicItem) getItem(position);
		
		View view = null;
		
		// An id of -1 marks the more page, which replaces the normal content layout.
		if (item.getId() == -1) {
			
			view = mInflater.inflate(R.layout.topic_more_activity, null);
			
			String str = context.getString(R.string.topic_more);
			str = String.format(str, this.themeName);
			
			TextView tvContent = (TextView) view.findViewById(R.id.topic_more);
			
			tvContent.setText(str);
			
			view.findViewById(R.id.view_more_btn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Navigation is started before the finish broadcast, so the jump's intent is
					// sent or started first.
					if (mapping != null) {
						
						mappingJump(mapping);
					}
					
					Intent intent = new Intent("topic_detail_finish");
					context.sendBroadcast(intent);
				}
			});
		} else {
			
			view = mInflater.inflate(R.layout.topic_detail_item, null);
			
			ImageView iv = (ImageView) view.findViewById(R.id.topic_image);

			// The image is loaded asynchronously into iv, and its size is then set separately.
			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getIntheme_img(), iv));

			// 设置图片大小
			Util.measureSize5(mContext, iv);
			
			// The counter is 1-based over the whole list; position 0 of 5 items shows "1/5".
			String numberStr = (position+1)+"/"+mList.size();
			
			Button numberButton = (Button)view.findViewById(R.id.number_button);
			
			numberButton.setText(numberStr);
			
			TextView tv = (TextView) view.findViewById(R.id.topic_content);
			tv.setText(item.getIntheme_content());
		}
		
		return view;
	}

	@Override
	public void moveToFristPage() {
	}

	@Override
	public void moveToNextPage() {
	}
	
	/**
	 * Dispatches on the mapping type, compared case-insensitively, and passes the key list as
	 * "levels" and the parsed title as "detailId". An empty or unmatched type does nothing.
	 */
	private void mappingJump(TopicItem.Mapping mapping) {

		if (mapping == null) {
			return;
		}
		
		String type = mapping.getType();

		// The title becomes the detail id only when it is all digits, so "123" gives 123 and "abc"
		// or an empty title gives 0. A digit string beyond int range makes Integer.valueOf throw
		// NumberFormatException.
		int detailId = 0;
		if (!TextUtils.isEmpty(mapping.getTitle()) && TextUtils.isDigitsOnly(mapping.getTitle())) {
			String str = mapping.getTitle();
			detailId = Integer.valueOf(str);
		}

		ArrayList<Integer> keys = mapping.getKey();

		if (!Util.isEmpty(type)) {
			if (type.equalsIgnoreCase("supply_demand")) { 
				
				
				// Supply/demand and lbs always broadcast, whatever detailId is.
				Intent intent = new Intent("main_catalog");
				intent.putIntegerArrayListExtra("levels", keys);
				intent.putExtra("detailId", detailId);
				context.sendBroadcast(intent);
			} else if (type.equalsIgnoreCase("news")) { 

				// A nonzero id opens InfoActivity directly; an id of 0 falls back to the
				// "main_info" broadcast.
				if (detailId != 0) {
					Intent intent = new Intent(context,	InfoActivity.class);
					intent.putIntegerArrayListExtra("levels", keys);
					intent.putExtra("detailId", detailId);
					intent.putExtra("finish", "aaa");
					context.startActivity(intent);
				} else {

					Intent intent = new Intent("main_info");
					intent.putIntegerArrayListExtra("levels", keys);
					intent.putExtra("detailId", detailId);
					context.sendBroadcast(intent);
				}
			} else if (type.equalsIgnoreCase("lbs")) { 

				Intent intent = new Intent("main_lbs");
				intent.putIntegerArrayListExtra("levels", keys);
				intent.putExtra("detailId", detailId);
				context.sendBroadcast(intent);
			} else if (type.equalsIgnoreCase("shop")) { 

				// Same split as news: a nonzero id opens ShopActivity, and 0 broadcasts
				// "main_shop".
				if (detailId != 0) {
					Intent intent = new Intent(context,	ShopActivity.class);
					intent.putIntegerArrayListExtra("levels", keys);
					intent.putExtra("detailId", detailId);
					intent.putExtra("finish", "aaa");
					context.startActivity(intent);
				} else {
					Intent intent = new Intent("main_shop");
					intent.putIntegerArrayListExtra("levels", keys);
					intent.putExtra("detailId", detailId);
					context.sendBroadcast(intent);
				}
			}
		}
	}
	
	public TopicItem.Mapping getMapping() {
		
		return mapping;
	}

	public void setMapping(TopicItem.Mapping mapping) {
		
		this.mapping = mapping;
	}

}
