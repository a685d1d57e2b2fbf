/*
 * Adapts a list of LbsItem to the generic drop-down list. The names of the items are passed to the
 * parent as the display strings, and the adapter keeps its own copy of the items. A position
 * chosen in the drop-down therefore maps back to the same item's id through getLbsItemId.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.view.ecommerce.LbsItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview.DropDownListewAdapter;

import java.util.ArrayList;

/**
 * 周边分类的下拉列表适配器：显示各 LbsItem 的名称，并给出所选分类的 id。
 */
public class DropDownListewArrayListAdapter extends DropDownListewAdapter {

	private ArrayList<LbsItem> items;

	public DropDownListewArrayListAdapter(Context context, ArrayList<LbsItem> items, int layoutID) {
		super(context, names(items), null, layoutID);
		this.items = new ArrayList<LbsItem>(items);
	}

	private static String[] names(ArrayList<LbsItem> items) {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getName();
		}
		return names;
	}

	/** 第 position 项分类的 id */
	public int getLbsItemId(int position) {
		return items.get(position).getId();
	}
}
