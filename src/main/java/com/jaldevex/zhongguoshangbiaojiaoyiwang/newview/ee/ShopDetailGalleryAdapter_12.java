/*
 * Turns a list of SoapItem entries into gallery cells, each with a title, an optional price and a
 * thumbnail. getView casts each entry to BussnissItem, reuses or inflates the cell layout with a
 * ViewHold cache, and then fills it. The price shows only when hasAlipayAccount is nonzero. The
 * image source depends on the media type string "0", "1" or "2", loads through the shared
 * ImageLoader, and falls back to a default drawable when no usable URL exists.
 */
package com.jaldevex.zhongguoshangbiaojiaoyiwang.newview.ee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.zhongguoshangbiaojiaoyiwang.R;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.base.SoapItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.protocol.result.BussnissItem;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.ImageLoader;
import com.jaldevex.zhongguoshangbiaojiaoyiwang.utils.Util;

import java.util.List;

public class ShopDetailGalleryAdapter_12 extends BaseAdapter {

    private List<SoapItem> shopslist;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten with the current entry's flag on every getView call; nothing else in this class
     * reads it.
     */
    private int hasAlipayAccount;
    /**
     * Holds only the entry most recently bound by getView.
     */
    private BussnissItem item;

    public ShopDetailGalleryAdapter_12(Context context, List<SoapItem> shopslist) {
        this.context = context;
        this.shopslist = shopslist;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shopslist.size();
    }

    @Override
    public Object getItem(int i) {
        return shopslist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than item identity.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold holder;
        // Every entry must be a BussnissItem, or this cast throws ClassCastException.
        item = (BussnissItem) shopslist.get(i);
        // A recycled cell already carries its ViewHold as its tag, so the findViewById lookups
        // happen only once per inflated cell.
        if (view == null) {
            holder = new ViewHold();
            view = inflater.inflate(R.layout.fc_shop_detail_gallery_item, null);
            holder.catalog_item_ll = (LinearLayout) view.findViewById(R.id.catalog_item_ll);
            holder.catalog_item_img = (ImageView) view.findViewById(R.id.catalog_item_img);
            holder.catalog_item_title = (TextView) view.findViewById(R.id.catalog_item_title);
            holder.catalog_item_price = (TextView) view.findViewById(R.id.catalog_item_price);
            view.setTag(holder);
        } else {
            holder = (ViewHold) view.getTag();
        }
        hasAlipayAccount = item.hasAlipayAccount;
        // Sizing runs on every bind, for new and recycled cells alike.
        Util.theme12_catalogimg_measureSize(inflater.getContext(), holder.catalog_item_img);
        holder.catalog_item_price.setVisibility(View.GONE);
        // With a flag of 0 the price becomes INVISIBLE, which keeps its space in the layout; any
        // other value shows it, so a price of 12.5 reads "￥12.5".
        if (item.hasAlipayAccount != 0) {
        	holder.catalog_item_price.setVisibility(View.VISIBLE);
            holder.catalog_item_price.setText("￥" + item.price);
        } else {
        	holder.catalog_item_price.setVisibility(View.INVISIBLE);
        }
        
        holder.catalog_item_title.setText(item.title);
        // A null media type throws NullPointerException here. A value other than "0", "1" or "2"
        // leaves the image as it was, which can be the previous picture on a recycled cell.
        if (item.getMediaType().equals("0")) {
            // The first URL must be longer than 5 characters, so a 5-character value such as
            // "a.png" gets the default drawable.
            if ((item.iconURL != null) && (item.iconURL.length > 0) && (item.iconURL[0].length() > 5)) {
                if (holder.catalog_item_img != null) {
                    // The loader gets the first icon URL, the target view and a size read from the
                    // mult_ima_height dimension.
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager("" + item.iconURL[0],
                                    holder.catalog_item_img,
                                    this.inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                holder.catalog_item_img.setImageResource(R.drawable.info_default);
                holder.catalog_item_img.invalidate();
            }
        } else if (item.getMediaType().equals("1")) {
            if ((item.iconURL != null) && (item.iconURL.length > 0) && (item.iconURL[0].length() > 5)) {
                if (holder.catalog_item_img != null) {
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager("" + item.iconURL[0],
                                    holder.catalog_item_img,
                                    this.inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                holder.catalog_item_img.setImageResource(R.drawable.info_default);
                holder.catalog_item_img.invalidate();
            }
        } else if (item.getMediaType().equals("2")) {
            // Video items use their preview image URL instead of iconURL, and only null triggers
            // the default, so an empty string still goes to the loader.
            if (item.getVideoImgUrl() != null) {
                if (holder.catalog_item_img != null) {
                    ImageLoader.getInstance().DisplayImage(
                            new ImageLoader.Imager(item.getVideoImgUrl(),
                                    holder.catalog_item_img,
                                    this.inflater.getContext().getResources().getDimensionPixelSize(R.dimen.mult_ima_height), 0));
                }
            } else {
                holder.catalog_item_img.setImageResource(R.drawable.info_default);
                holder.catalog_item_img.invalidate();
            }
        }
        return view;
    }

    class ViewHold {
        private LinearLayout catalog_item_ll;
        private ImageView catalog_item_img;
        private TextView catalog_item_title;
        private TextView catalog_item_price;
    }
}
