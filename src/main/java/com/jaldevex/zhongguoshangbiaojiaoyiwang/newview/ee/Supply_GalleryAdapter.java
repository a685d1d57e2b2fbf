/*
 * Binds a list of image URLs to gallery cells and mirrors the selected cell into one larger
 * ImageView passed in at construction. Callers hand in the URL list through setList and the item
 * through setResult before the adapter is drawn, since getCount reads the list and the selected
 * cell reads the item's media type. setSelectItem changes which position is highlighted and
 * redraws, and during that redraw getView for the selected position loads its image into the large
 * view and attaches its click action.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.detail.NewsYoukuActivity;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.List;

public class Supply_GalleryAdapter extends BaseAdapter {

	/**
	 * Starts at the first image, so position 0 is highlighted and mirrored before any selection
	 * call.
	 */
	private int selectItem = 0;
	private Context context;
	private List<String> list;
	/**
	 * img and gallery_img_ll hold the views of whichever cell getView is binding at the moment,
	 * not of one fixed cell.
	 */
	private ImageView img;
	private LinearLayout gallery_img_ll;
	private BussnissItem item;
	/**
	 * Large preview outside the gallery, cast from the View handed to the constructor; each
	 * selected cell draws into it.
	 */
	private ImageView view;

	public Supply_GalleryAdapter(Context context, View view) {

		this.context = context;
		this.view = (ImageView) view;
	}

	private void parseVideoUrl2(String videoUrl) {
		Intent intent = new Intent(context, NewsYoukuActivity.class);
		intent.putExtra("sss", videoUrl);
		context.startActivity(intent);
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fc_supply_gallery_item, null);
			img = (ImageView) convertView.findViewById(R.id.gallery_img);
			gallery_img_ll = (LinearLayout) convertView
					.findViewById(R.id.gallery_img_ll);
			// Only the ImageView is kept as tag, so the recycled path looks the layout up again
			// with findViewById.
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
			gallery_img_ll = (LinearLayout) convertView
					.findViewById(R.id.gallery_img_ll);
		}
		// Concatenating with an empty string turns each entry into text; a null entry becomes the
		// word null.
		ImageLoader.getInstance().DisplayImage(
				new ImageLoader.Imager("" + list.get(position), img, -1,0));
		Util.theme12_supplyimg_measureSize(context, img);
		// The highlight and the preview change only here, so the preview follows selectItem only
		// once the adapter redraws that position.
		if (selectItem == position) {
			gallery_img_ll
					.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.fc_supply_llbg_style));
			// 加载到img = view的imageview 中
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager("" + list.get(position), view, -1, 0));

			setViewEvent(view, position);
		} else {

			// A recycled cell may still carry the highlight, so this branch clears both
			// backgrounds to transparent.
			img.setBackgroundColor(0x00000000);
			gallery_img_ll.setBackgroundColor(0x00000000);
		}

		return convertView;
	}

	// 给视图设置事件
	private void setViewEvent(ImageView view, final int position) {
		if (item.getMediaType().equals("0")) {

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(ImageLoader
							.getInstance().getImgPath(
									"" + list.get(position))), "image/*");
					context.startActivity(intent);
				}
			});

		} else if (item.getMediaType().equals("1")) {

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(ImageLoader
							.getInstance().getImgPath(
									"" + list.get(position))), "image/*");
					context.startActivity(intent);
				}
			});

		} else if (item.getMediaType().equals("2")) {

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}
	}

	public void setResult(BussnissItem result) {
		item = result;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		// Redraws only when the position changes: selecting 3 twice triggers one
		// notifyDataSetChanged.
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}
}
