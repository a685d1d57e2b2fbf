/*
 * An ImageView that keeps the Adv it was last bound to and loads that advert's image through
 * ImageLoader.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.Adv;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;

/**
 * 即时达广告图片速
 *
 */
public class AdvView extends ImageView {

	private static final String TAG = "AdvView";
	
	private Adv mData;

	public AdvView(Context context) {
		super(context);
	}

	public AdvView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public void bindData(Adv data) {
		
		// A null argument leaves the previously bound advert and image unchanged.
		if (data == null)
			return;

		mData = data;

		// This pixel size is passed as the loader's width argument, with 0 as the other size.
		int width = getResources().getDimensionPixelSize(R.dimen.flow_adv_height);

		
		ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(mData.imageUrl, this, width, 0));

	}

	public Adv getData() {
		return mData;
	}
}
