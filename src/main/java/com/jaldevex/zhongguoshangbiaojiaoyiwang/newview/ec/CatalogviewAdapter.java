/*
 * Feeds a list of BussnissItem entries into an Android list view, building one row per item from
 * the ic_product_detail_item layout. getView sets the row's title and shows the price only when
 * the item's hasAlipayAccount is nonzero. It picks the row image by media type: the first icon URL
 * for types "0" and "1", the video image URL for type "2", or the info_default drawable when no
 * usable URL exists. Remote images load through the shared ImageLoader at the mult_ima_height
 * dimension.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;

public class CatalogviewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, in which case getCount reports zero rows.
	 */
	private ArrayList<BussnissItem> mList;
	private LayoutInflater inflater;

	private TextView tv1;
	private TextView price1;
	private ImageView image1;
	private RelativeLayout ll1;
	/**
	 * Overwritten with the value of whichever item getView rendered last.
	 */
	private int hasAlipayAccount = 0;

	public CatalogviewAdapter(Context context, ArrayList<BussnissItem> mList) {
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		BussnissItem item = mList.get(position);
		// A fresh row is inflated on every call and the passed-in convertView is not reused, so
		// the row fields always point at the views of the row just built.
		convertView = inflater.inflate(R.layout.ic_product_detail_item, null);

		ll1 = (RelativeLayout) convertView.findViewById(R.id.lbs_item_ll);
		image1 = (ImageView) convertView.findViewById(R.id.lbs_item_img);
		tv1 = (TextView) convertView.findViewById(R.id.lbs_item_tv);
		price1 = (TextView) convertView.findViewById(R.id.lbs_item_price);

		hasAlipayAccount = item.hasAlipayAccount;
		// Sizes the row container through Util before its contents are filled in.
		Util.list_measureSize(inflater.getContext(), ll1);

		if (item.hasAlipayAccount != 0) {
			price1.setText(item.price);
		} else {
			// INVISIBLE rather than GONE keeps the price's space in the layout, so rows line up
			// whether or not a price shows.
			price1.setVisibility(View.INVISIBLE);
		}

		tv1.setText(item.title);
		if (item.getMediaType().equals("0")) {
			// A URL counts only if the array has a first entry longer than five characters; for
			// example, "a.png" (five characters) falls through to the default image.
			if (item.iconURL != null && item.iconURL.length > 0
					&& item.iconURL[0].length() > 5) {

				if (image1 != null) {

					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(
									item.iconURL[0],
									image1,
									inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		} else if (item.getMediaType().equals("1")) {
			if (item.iconURL != null && item.iconURL.length > 0
					&& item.iconURL[0].length() > 5) {

				if (image1 != null) {

					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(
									item.iconURL[0],
									image1,
									inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		} else if (item.getMediaType().equals("2")) {
			// Unlike types 0 and 1, only a null check applies here. Any other media type leaves
			// the image as inflated.
			if (item.getVideoImgUrl() != null) {
				if (image1 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(
									item.getVideoImgUrl(),
									image1,
									inflater.getContext()
											.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		}

		return convertView;
	}
}
