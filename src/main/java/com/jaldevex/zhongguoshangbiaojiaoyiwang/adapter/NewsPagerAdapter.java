/*
 * Feeds a ViewPager an endless cycle of prepared views, paired by index with SoapItem entries;
 * tapping a page opens ECInfoDetailsActivity with the matching item.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.ECInfoDetailsActivity;

import java.util.List;

public class NewsPagerAdapter extends PagerAdapter {
	private List<View> list; // 视图列表
	private List<SoapItem> ls;
	private Context context;

	public NewsPagerAdapter(Context context, List<View> list, List<SoapItem> ls) {
		this.context = context;
		this.list = list;
		this.ls = ls;
	}

	@Override
	public int getCount() {
		// The huge count keeps paging going; positions wrap by modulo, so with 3 views position 7
		// shows view 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		list.get(position % list.size()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ECInfoDetailsActivity.class);
				// ls must hold an InfoItem at each index list has, in the same order.
				InfoItem item = (InfoItem) ls.get(position
						% list.size());
				intent.putExtra("info.entry", item);
				context.startActivity(intent);
			}
		});
		// Views are never removed in destroyItem, so a revisited one may still be attached; the
		// catch lets that addView call fail quietly.
		try {
			((ViewPager) container).addView(list.get(position % list.size()), 0);
		} catch (Exception e) {
		}
		return list.get(position % list.size());
	}

}
