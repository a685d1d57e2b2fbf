/*
 * Binds a flat list of business items to a list whose rows each show two items side by side.
 * getCount halves the list size, rounding up, and getView maps row n to items 2n and 2n+1. For
 * each row it inflates a new layout, fills titles, prices and images for both cells, and makes
 * each cell open SupplyDetailsActivity_12 with its own item. The view references and the last row
 * position are instance fields that every getView call overwrites, so they only describe the row
 * bound most recently.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

/**
 * @描述：商品适配器，每行显示两个商品
 *
 */
public class CatalogViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Flat item list shared with the caller; row n reads indexes 2n and 2n+1 from it.
     */
    private ArrayList<BussnissItem> mList;

    /**
     * These eight view fields are reassigned on every getView call, so between calls they point
     * into the last inflated row only.
     */
    private LinearLayout catalog_item_ll;
    private ImageView catalog_item_img;
    private TextView catalog_item_title;
    private TextView catalog_item_price;
    private LinearLayout catalog_item_ll2;
    private ImageView catalog_item_img2;
    private TextView catalog_item_title2;
    private TextView catalog_item_price2;
    /**
     * Set to the row index of the latest getView call; it starts at 0 before any row is bound.
     */
    public int mposition;
    /**
     * Copied from the left item of each bound row; getView itself decides price visibility from
     * entry directly.
     */
    private int hasAlipayAccount;
    public CatalogViewAdapter(Context context, ArrayList<BussnissItem> mlist) {
        this.mposition = 0;
        this.hasAlipayAccount = 0;
        this.context = context;
        this.mList = mlist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Rows needed for two items per row, rounded up: for example 5 items give 5/2 + 5%2 = 2 +
        // 1 = 3 rows, and a null list gives 0.
        return mList == null ? 0 : mList.size() / 2 + mList.size() % 2;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat list by the given position, not by row, so getItem(1) returns the
        // second item while getView(1) shows items 2 and 3.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int mposition, View mview, ViewGroup parent) {
        // The parameter shadows the field, so this line copies the row index into the field.
        this.mposition = mposition;
        // Left cell item; the row index is doubled because each row consumes two list entries.
        final BussnissItem entry = mList.get(mposition * 2);
        Log.v("LX", "推荐产品列表:===========>" + mList.size());
        // A new row is inflated on every call, and the passed-in mview is not read.
        View view = inflater.inflate(R.layout.fc_catalog_list_item, null);

        catalog_item_ll = (LinearLayout) view.findViewById(R.id.catalog_item_ll);
        catalog_item_img = (ImageView) view.findViewById(R.id.catalog_item_img);
        catalog_item_title = (TextView) view.findViewById(R.id.catalog_item_title);
        catalog_item_price = (TextView) view.findViewById(R.id.catalog_item_price);

        catalog_item_ll2 = (LinearLayout) view.findViewById(R.id.catalog_item_ll2);
        catalog_item_img2 = (ImageView) view.findViewById(R.id.catalog_item_img2);
        catalog_item_title2 = (TextView) view.findViewById(R.id.catalog_item_title2);
        catalog_item_price2 = (TextView) view.findViewById(R.id.catalog_item_price2);

        this.hasAlipayAccount = entry.hasAlipayAccount;
        // Both image views are sized the same way before any image is loaded into them.
        Util.theme12_catalogimg_measureSize(inflater.getContext(), catalog_item_img);
        Util.theme12_catalogimg_measureSize(inflater.getContext(), catalog_item_img2);
        final BussnissItem entry2;
        // With an odd count the last row has no right item: 5 items, row 2 gives left index 4 and
        // 5 is not below 5, so this check fails.
        if ((mposition * 2 + 1) < mList.size()) {
            entry2 = mList.get(mposition * 2 + 1);
        } else {
            // The left item is reused so entry2 is never null, and the right cell is made
            // INVISIBLE, not GONE, so it keeps its space and the left cell stays half width.
            entry2 = mList.get(mposition * 2);
            catalog_item_ll2.setVisibility(View.INVISIBLE);
        }

        // Both prices start GONE, but every path below replaces that with VISIBLE or INVISIBLE.
        catalog_item_price.setVisibility(View.GONE);
        catalog_item_price2.setVisibility(View.GONE);
        // Only the left item's flag decides whether both prices show, so the right price follows
        // the left item's setting.
        if (entry.hasAlipayAccount != 0) {
            catalog_item_price.setVisibility(View.VISIBLE);
            catalog_item_price2.setVisibility(View.VISIBLE);
            catalog_item_price.setText("￥" + entry.price);
            catalog_item_price2.setText("￥" + entry2.price);
        } else {
            catalog_item_price.setVisibility(View.INVISIBLE);
            catalog_item_price2.setVisibility(View.INVISIBLE);
        }
        catalog_item_title.setText(entry.title);
        catalog_item_title2.setText(entry2.title);

        // entry and entry2 are final locals, so each click handler keeps the item of its own row
        // even though the fields are later rebound.
        catalog_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(inflater.getContext(), SupplyDetailsActivity_12.class);
                // The item is put into the Intent as an extra, which requires BussnissItem to be
                // Parcelable or Serializable.
                it.putExtra("info.entry", entry);
                inflater.getContext().startActivity(it);
            }
        });
        catalog_item_ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(inflater.getContext(), SupplyDetailsActivity_12.class);
                it.putExtra("info.entry", entry2);
                inflater.getContext().startActivity(it);
            }
        });

        // Media types "0" and "1" show the first icon URL, "2" shows the video image, and any
        // other value leaves the image view as inflated.
        if (entry.getMediaType().equals("0")) {
            // An icon URL of five characters or fewer is treated as absent and the default
            // drawable is shown.
            if (entry.iconURL != null && entry.iconURL.length > 0 && entry.iconURL[0].length() > 5) {
                if (catalog_item_img != null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry.iconURL[0], catalog_item_img, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            } else {
                catalog_item_img.setImageResource(R.drawable.info_default);
                catalog_item_img.invalidate();
            }
        } else if (entry.getMediaType().equals("1")) {
            if (entry.iconURL != null && entry.iconURL.length > 0 && entry.iconURL[0].length() > 5) {
                if (catalog_item_img != null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry.iconURL[0], catalog_item_img, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            } else {
                catalog_item_img.setImageResource(R.drawable.info_default);
                catalog_item_img.invalidate();
            }
        } else if (entry.getMediaType().equals("2")) {
            // For videos only null is checked, so an empty video image URL is still passed to the
            // loader.
            if (entry.getVideoImgUrl() != null) {
                if (catalog_item_img != null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry.getVideoImgUrl(), catalog_item_img, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            } else {
                catalog_item_img.setImageResource(R.drawable.info_default);
                catalog_item_img.invalidate();
            }
        }


        // Same image selection as for the left cell; on a padded last row this loads the left
        // item's image into the hidden right cell.
        if (entry2.getMediaType().equals("0")) {
            if (entry2.iconURL != null && entry2.iconURL.length > 0 && entry2.iconURL[0].length() > 5) {
                if (catalog_item_img2 != null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry2.iconURL[0], catalog_item_img2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            } else {
                catalog_item_img2.setImageResource(R.drawable.info_default);
                catalog_item_img2.invalidate();
            }
        } else if (entry2.getMediaType().equals("1")) {
            if (entry2.iconURL != null && entry2.iconURL.length > 0 && entry2.iconURL[0].length() > 5) {
                if (catalog_item_img2 != null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager("" + entry2.iconURL[0], catalog_item_img2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            } else {
                catalog_item_img2.setImageResource(R.drawable.info_default);
                catalog_item_img2.invalidate();
            }
        } else if (entry2.getMediaType().equals("2")) {
            if (entry2.getVideoImgUrl() != null) {
                if (catalog_item_img2 != null)
                    ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entry2.getVideoImgUrl(), catalog_item_img2, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
            } else {
                catalog_item_img2.setImageResource(R.drawable.info_default);
                catalog_item_img2.invalidate();
            }
        }


        // The returned row carries both cells, so a single list row stands for two adapter items.
        return view;
    }
}
