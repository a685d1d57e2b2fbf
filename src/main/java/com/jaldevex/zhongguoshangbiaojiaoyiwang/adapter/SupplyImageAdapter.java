/*
 * Shows a list of image URLs, with click behaviour chosen by the media type that setResult copies
 * from a BussnissItem. For "0" and "1", a click opens the image's local file from ImageLoader in
 * an external viewer. For "2", it requests play information for the item's video through
 * GetVideoInfoTask. setList must be called before the adapter is shown, and setResult before rows
 * are bound, because listeners are chosen at bind time.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.GetVideoInfoTask;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class SupplyImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Public and held by reference; getCount reads it without a null check.
	 */
	public List<String> imageList;
	/**
	 * Defaults to "1", so clicks open the image viewer until setResult changes it.
	 */
	private String mediaType = "1";
	private BussnissItem bussnissItem;
	private Context mContext;

	public SupplyImageAdapter(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public String getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on each call; convertView is never reused.
		convertView = inflater.inflate(R.layout.image_layout, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + imageList.get(position), imageView, -1, 0));

		setViewEvent(imageView, position);
		return convertView;
	}

	/**
	 * 设置图片监听事件
	 */
	private void setViewEvent(ImageView imageView, final int position) {
		if (mediaType.equals("0")) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 通过Intent打开Android本机的程序去浏览图片
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The viewer gets a file Uri for the path that ImageLoader associates with
					// this URL.
					File file = ImageLoader.getInstance().getImgPath("" + imageList.get(position));
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					mContext.startActivity(intent);

				}
			});
		} else if (mediaType.equals("1")) {
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 通过Intent打开Android本机的程序去浏览图片
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					File file = ImageLoader.getInstance().getImgPath("" + imageList.get(position));
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					mContext.startActivity(intent);
				}
			});
		} else if (mediaType.equals("2")) {

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 播放视频
					parseVideoUrl(bussnissItem.getVideoId());

				}
			});
		}
	}

	public void setList(List<String> list) {
		imageList = list;
	}
	

	/**
	 * 用于处理视频方面的问题
	 */
	public void setResult(BussnissItem result) {
		this.bussnissItem = result;
		// The media type is read once here; later changes to the item are not seen.
		mediaType = bussnissItem.getMediaType();
	}

	/**
	 * 通过优酷接口获取视频播放信息
	 */
	private void parseVideoUrl(String videoUrl) {
		// Builds the play-information query with the video id appended unencoded and runs the task
		// with the full URL as its only argument.
		GetVideoInfoTask getVideoInfoTask = new GetVideoInfoTask(mContext);
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append("https://openapi.youku.com/v2/videos/files.json");
		urlBuffer.append("?client_id=YOUR_CLIENT_ID");
		urlBuffer.append("&client_secret=YOUR_CLIENT_SECRET");
		urlBuffer.append("&type=play");
		urlBuffer.append("&video_id=" + videoUrl);
		getVideoInfoTask.execute(urlBuffer.toString());
	}
}
