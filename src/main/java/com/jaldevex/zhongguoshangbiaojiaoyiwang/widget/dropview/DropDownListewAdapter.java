/*
 * Adapter that shows one row per string in dataArr, pairing each with an optional icon id at the
 * same index in drawableIdArr. Rows are inflated from the given layout and recycled through a
 * ViewHolder stored in the view tag.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget.dropview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;

public class DropDownListewAdapter extends BaseAdapter {

	private String[] dataArr;
	private int[] drawableIdArr;
	private LayoutInflater mInflater;
	private int layoutID;

	/**
	 * drawableIdArr may be null, but if given it must be at least as long as dataArray, since
	 * getView indexes both by position.
	 */
	public DropDownListewAdapter(Context context, String[] dataArray,
			int[] drawableIdArr, int layoutID) {
		mInflater = LayoutInflater.from(context);
		this.dataArr=dataArray;
		this.drawableIdArr=drawableIdArr;
		this.layoutID=layoutID;
		
	}

	@Override
	public int getCount() {
		return dataArr.length;
	}

	@Override
	public Object getItem(int position) {
		return dataArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// 获得ViewHolder对象
			holder = new ViewHolder();
			// 导入布局并赋值给convertview
			view = mInflater.inflate(layoutID, null);
			// 初始化组件
			holder.textView = (TextView) view.findViewById(R.id.ic_index_home_tv);
			holder.imgIcon = (ImageView) view.findViewById(R.id.ic_index_seach_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.textView.setText(dataArr[position]);
		// For example, with icons {someId, -1}, row 0 shows someId and row 1 hides its icon; a
		// null array hides every icon.
		if (null != drawableIdArr && -1 != drawableIdArr[position]) {
			holder.imgIcon.setImageResource(drawableIdArr[position]);
		} else {
			holder.imgIcon.setVisibility(View.GONE);
		}
		return view;
	}
	
	public static class ViewHolder {
		public ImageView imgIcon;
		public TextView textView;
	}
}
