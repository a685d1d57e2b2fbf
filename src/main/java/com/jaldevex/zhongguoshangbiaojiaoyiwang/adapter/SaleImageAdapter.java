/*
 * Fills a grid with images whose list comes from an ImageItemsAction submitted to ProtocolManager.
 * On success, the result list replaces the adapter's contents through the inherited setList. Each
 * ImageItem's iconURL is parsed as an int and used directly as a drawable resource id.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.action.ImageItemsAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.ProtocolManager;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapAction;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ImageItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.ImageItemsResult;

public class SaleImageAdapter extends ArrayListAdapter<SoapItem>{
	 /**
	  * Fetched once in the constructor and used for every row.
	  */
	 private LayoutInflater mInflater;   
     public SaleImageAdapter(Context c) {   
         super(c);
         // Cache the LayoutInflate to avoid asking for a new one each time.   
         mInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
     } 
     
     @Override
	public View getView(int position, View convertView, ViewGroup parent) {
         // A fresh view is inflated on each call; convertView is never reused.
         convertView = mInflater.inflate(R.layout.sale_view_image, null);
         ((ImageView) convertView.findViewById(R.id.image)).setImageResource(Integer.parseInt(((ImageItem)mList.get(position)).iconURL));
         return convertView;
     }
 
	/**
	 * Results arrive asynchronously through the listener; on error nothing happens and the current
	 * list stays as it was.
	 */
	public void loadData() {
		ImageItemsAction action = new ImageItemsAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "getImageItems");
		action.setActionListener(new SoapAction.ActionListener<ImageItemsResult>() {
			@Override
			public void onSucceed(ImageItemsResult t) {
				setList(t.getList());
			}

			@Override
			public void onError(int errorcode) {
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);

	}

	@Override
	public void moveToNextPage() {
	}

	@Override
	public void moveToFristPage() {
	}

	

}
