/*
 * Renders at most four news entries from a shared list into rows that each show a title, an
 * HTML-formatted summary and a thumbnail. Each getView call inflates a fresh row and rebinds the
 * shared view fields to it. It then fills the text, sets a tap handler that opens
 * InfoDetailsActivity_12 with the entry, and picks the image source from the entry's media type.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.InfoItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.List;

/**资讯适配器*/
public class IndexInfoAdapter extends BaseAdapter {
	
	private Context context;
	private List<SoapItem> infolist;

	private LayoutInflater mInflater;
	
	private LinearLayout ll1;
	private ImageView image1;
	private TextView tv1;
	private TextView content1;

	public IndexInfoAdapter(Context context, List<SoapItem> infolist) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.infolist = infolist;
	}

	@Override
	public int getCount() {
		// The row count is capped at four: a null list gives 0, 2 items give 2, and 10 items give
		// 4.
		return infolist == null ? 0 : (infolist.size()>3 ? 4 : infolist.size());
	}

	@Override
	public Object getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every element within the first four positions must be an InfoItem, or this cast throws
		// ClassCastException.
		final InfoItem item = (InfoItem)infolist.get(position);
		
		// The passed convertView is not reused; a new row is inflated on every call.
		convertView = mInflater.inflate(R.layout.fc_index_info_item, null);
		
		ll1 = (LinearLayout) convertView.findViewById(R.id.info_item_ll);
		image1 = (ImageView)convertView.findViewById(R.id.info_item_img);
		tv1 = (TextView)convertView.findViewById(R.id.info_item_title);
		content1 = (TextView)convertView.findViewById(R.id.info_item_content);
		
		Util.theme12_info_imgSize(mInflater.getContext(), image1);
		
		tv1.setText(item.tilte);
		// The content is parsed as HTML so that its markup shows as styled text instead of raw
		// tags.
		content1.setText(Html.fromHtml(item.content)); 
		
		// The whole item is sent to the detail screen under the "info.entry" key, captured through
		// the final local variable.
		ll1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mInflater.getContext(), InfoDetailsActivity_12.class);
				intent.putExtra("info.entry", item);
				mInflater.getContext().startActivity(intent);
			}
		});
		
		// Media types "0" and "1" both load iconURL, and "2" loads the video thumbnail URL. Any
		// other type leaves the image view as inflated.
		if(item.getMediaType().equals("0")){
			// A URL must be longer than five characters to be loaded; null, "" or "abc" shows the
			// default drawable instead.
			if(item.iconURL!=null && item.iconURL.length()>5){
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL, image1));
			}else{
				image1.setImageResource(R.drawable.info_default);
			}
		}else if(item.getMediaType().equals("1")){
			if(item.iconURL!=null && item.iconURL.length()>5){
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.iconURL, image1));
			}else{
				image1.setImageResource(R.drawable.info_default);
			}
		}else if(item.getMediaType().equals("2")){
			if(item.getVideoImgUrl()!=null && item.getVideoImgUrl().length()>5){
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(item.getVideoImgUrl(), image1));
			}else{
				image1.setImageResource(R.drawable.info_default);
			}
		}
		
		return convertView;
	}

}
