/*
 * Shows a flat list of BussnissItem entries two per row in an Android list. getCount turns the
 * item count into a row count. For each row, getView inflates a new layout and fills the left cell
 * from the even index and the right cell from the next odd index. If the list has an odd length,
 * the last row's right cell is hidden. Prices, titles and a media-type-dependent image are bound
 * to each cell, and tapping an image opens SupplyDetailsActivity_11 with that entry.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ec;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.ArrayList;

public class IndexllistviewAdapter extends BaseAdapter {
    /**
     * Overwritten with the row's first entry's flag on each getView call; the price logic reads
     * entry1 directly rather than this field.
     */
    private int hasAlipayAccount = 0;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BussnissItem> mList;

    /**
     * These view fields are reassigned on every getView call, so after binding they refer to the
     * most recently built row; the click listeners capture entries, not these fields.
     */
    private LinearLayout ll1, ll2;
    private ImageView image1, image2;
    private TextView price1, price2;
    private TextView tv1, tv2;
    private LinearLayout ic_lbs_ll, ic_lbs_ll2;

    public IndexllistviewAdapter(Context context, ArrayList<BussnissItem> lists) {
        this.context = context;
        mList = lists;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Rows equal the ceiling of size/2: 5 items give 5/2 + 5%2 = 2 + 1 = 3 rows, 4 items give
        // 2, and a null list gives 0.
        return mList == null ? 0 : mList.size() / 2 + mList.size() % 2;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat list directly by the position it is given.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Row p starts at flat index 2p, so row 2 shows items 4 and 5.
        final BussnissItem entry1 = mList.get(position * 2);

        System.out.println("推荐产品列表:===========>" + mList.size());

        View view = null;

        // A fresh layout is inflated on each call and convertView is not used, so no state carries
        // over from a previous row.
        view = inflater.inflate(R.layout.ic_product_detail_list, null);

        ll1 = (LinearLayout) view.findViewById(R.id.lbs_item_ll);
        image1 = (ImageView) view.findViewById(R.id.lbs_item_img);
        tv1 = (TextView) view.findViewById(R.id.lbs_item_tv);
        ic_lbs_ll = (LinearLayout) view.findViewById(R.id.ic_lbs_ll);
        price1 = (TextView) view.findViewById(R.id.lbs_item_price);
        ll2 = (LinearLayout) view.findViewById(R.id.lbs_item_ll2);
        image2 = (ImageView) view.findViewById(R.id.lbs_item_img2);
        tv2 = (TextView) view.findViewById(R.id.lbs_item_tv2);
        ic_lbs_ll2 = (LinearLayout) view.findViewById(R.id.ic_lbs_ll2);
        price2 = (TextView) view.findViewById(R.id.lbs_item_price2);

        // Both of these containers start hidden on every row.
        ic_lbs_ll.setVisibility(View.GONE);
        ic_lbs_ll2.setVisibility(View.GONE);

        hasAlipayAccount = entry1.hasAlipayAccount;

        BussnissItem entry2 = null;
        Util.list_measureSize(inflater.getContext(), ll1);
        Util.list_measureSize(inflater.getContext(), ll2);

        // For 5 items, row 2 checks 2*2+1 = 5 < 5, which is false. The right cell then reuses
        // entry1 so the binding below has a non-null entry. INVISIBLE keeps the cell's space, so
        // the left cell keeps its width.
        if (position * 2 + 1 < mList.size()) {
            entry2 = mList.get(position * 2 + 1);
        } else {
            entry2 = mList.get(position * 2);
            ll2.setVisibility(View.INVISIBLE);
        }
        // Only entry1's flag decides for both cells. When it is zero, both prices and their
        // currency marks are hidden.
        if (entry1.hasAlipayAccount != 0) {
            price1.setText(entry1.price);
            price2.setText(entry2.price);
        } else {
            view.findViewById(R.id.lbs_item_rmb2).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.lbs_item_rmb).setVisibility(View.INVISIBLE);
            price1.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        tv1.setText(entry1.title);
        tv2.setText(entry2.title);
        // The anonymous listener can only capture an effectively final local, and entry2 is
        // assigned in two branches.
        final BussnissItem finalEntry2 = entry2;
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra with an object compiles only if BussnissItem is Serializable or
                // Parcelable; the detail screen receives it under "info.entry".
                Intent intent = new Intent(inflater.getContext(), SupplyDetailsActivity_11.class);
                intent.putExtra("info.entry",entry1);
                inflater.getContext().startActivity(intent);
            }
        });
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(inflater.getContext(), SupplyDetailsActivity_11.class);
                intent.putExtra("info.entry", finalEntry2);
                inflater.getContext().startActivity(intent);
            }
        });


        // Media type "0" (text with image) and "1" (gallery) show the first icon URL if it is
        // longer than 5 characters. Type "2" (video) shows the video frame URL. Any other value
        // leaves the layout's own image.
        if (entry1.getMediaType().equals("0")) {
            //2、图文
            if (entry1.iconURL != null && entry1.iconURL.length > 0 && entry1.iconURL[0].length() > 5) {
                if (image1 != null) {
                    // The loader is given the URL, the target view, the mult_ima_height dimension
                    // in pixels, and 0.
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry1.iconURL[0], image1, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                // With no usable URL, the default drawable is shown and the view is redrawn.
                image1.setImageResource(R.drawable.info_default);
                image1.invalidate();
            }
        } else if (entry1.getMediaType().equals("1")) {
            //3、图集（多张图片显示）
            if (entry1.iconURL != null && entry1.iconURL.length > 0 && entry1.iconURL[0].length() > 5) {
                if (image1 != null) {
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry1.iconURL[0], image1, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                image1.setImageResource(R.drawable.info_default);
                image1.invalidate();
            }
        } else if (entry1.getMediaType().equals("2")) {
            //4、视频，显示视频的第一帧
            if (entry1.getVideoImgUrl() != null) {
                if (image1 != null) {
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry1.getVideoImgUrl(), image1, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                image1.setImageResource(R.drawable.info_default);
                image1.invalidate();
            }
        }

        // The same selection is repeated for the right cell. On a padded last row, this loads
        // entry1's image into the invisible cell.
        if (entry2.getMediaType().equals("0")) {
            //2、图文
            if (entry2.iconURL != null && entry2.iconURL.length > 0 && entry2.iconURL[0].length() > 5) {
                if (image2 != null) {
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry2.iconURL[0], image2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                image2.setImageResource(R.drawable.info_default);
                image2.invalidate();
            }
        } else if (entry2.getMediaType().equals("1")) {
            //3、图集（多张图片显示）
            if (entry2.iconURL != null && entry2.iconURL.length > 0 && entry2.iconURL[0].length() > 5) {
                if (image2 != null) {
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry2.iconURL[0], image2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                image2.setImageResource(R.drawable.info_default);
                image2.invalidate();
            }
        } else if (entry2.getMediaType().equals("2")) {
            //4、视频，显示视频的第一帧
            if (entry2.getVideoImgUrl() != null) {
                if (image2 != null) {
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry2.getVideoImgUrl(), image2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                image2.setImageResource(R.drawable.info_default);
                image2.invalidate();
            }
        }

        // The view is returned whether or not any image branch matched.
        return view;
    }

}
